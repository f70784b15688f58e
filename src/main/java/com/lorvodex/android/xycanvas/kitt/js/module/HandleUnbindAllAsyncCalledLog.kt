/*
 * Supplies a fixed log line recording entry into the async unbind-all handler.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleUnbindAllAsyncCalledLog : () -> String {
    override fun invoke(): String {
        return "handleUnbindAllAsync called"
    }
}
