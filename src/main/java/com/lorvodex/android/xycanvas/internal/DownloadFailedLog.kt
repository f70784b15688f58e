/*
 * Formats lazily; the throwable is interpolated through its toString, not only its message.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * 日志文案：DSL 模版下载失败
 */
class DownloadFailedLog(private val key: String, private val error: Throwable) : () -> String {
    override fun invoke(): String = "DSL 模版下载失败：$key errorMsg: $error"
}
