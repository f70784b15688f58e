/*
 * Lazily builds a log line for an exception while starting one sync download.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class SyncDownloadExceptionMessage(val e: Throwable) : () -> String {
    override fun invoke(): String = "DSL Sync 下载模板异常: ${e.message}"
}
