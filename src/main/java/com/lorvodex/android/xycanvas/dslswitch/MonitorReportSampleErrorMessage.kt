/*
 * Builds, on each call, a log line quoting the throwable's message.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class MonitorReportSampleErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "needReport异常：msg=${e.message}"
    }
}
