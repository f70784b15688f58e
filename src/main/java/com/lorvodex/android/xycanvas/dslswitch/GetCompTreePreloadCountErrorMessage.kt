/*
 * Lazily formats a log line appending the caught throwable's message text.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class GetCompTreePreloadCountErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "getCompTreePreloadCount：${e.message}"
    }
}
