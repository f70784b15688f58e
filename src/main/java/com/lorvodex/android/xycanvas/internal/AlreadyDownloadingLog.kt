/*
 * Lazily builds the skip message naming the key already being downloaded.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * 兼容下载模板日志：已在下载中，跳过
 */
class AlreadyDownloadingLog(private val key: String) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: already downloading $key, skip"
}
