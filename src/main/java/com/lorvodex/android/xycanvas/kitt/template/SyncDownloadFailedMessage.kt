/*
 * Lazily builds a sync download-failure log line tagged name_version.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class SyncDownloadFailedMessage(val templateInfo: DslTemplateInfo) : () -> String {
    override fun invoke(): String =
        "DSL Sync 下载模板失败：${templateInfo.name}_${templateInfo.version}"
}
