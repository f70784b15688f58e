/*
 * Lazily formats a log line carrying the caught throwable's message text.
 */
package com.lorvodex.android.xycanvas.dslswitch

internal class ShouldDisableHwLayerErrorMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "shouldDisableHwLayer异常：msg=${e.message}"
    }
}
