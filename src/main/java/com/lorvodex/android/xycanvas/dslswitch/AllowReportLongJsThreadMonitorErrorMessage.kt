/*
 * Formats a log line with the throwable's message; a null message prints as null.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class AllowReportLongJsThreadMonitorErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "allowReportLongJsThreadMonitor异常：msg=${e.message}"
    }
}
