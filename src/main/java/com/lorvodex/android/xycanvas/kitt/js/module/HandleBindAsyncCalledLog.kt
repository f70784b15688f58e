/*
 * Supplies a fixed log line recording entry into the async bind handler.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleBindAsyncCalledLog : () -> String {
    override fun invoke(): String {
        return "handleBindAsync called"
    }
}
