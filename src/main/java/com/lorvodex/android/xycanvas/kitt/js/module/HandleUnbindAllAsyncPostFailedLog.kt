/*
 * Supplies a fixed log line for when the async unbind-all handler could not post its runnable.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleUnbindAllAsyncPostFailedLog : () -> String {
    override fun invoke(): String {
        return "handleUnbindAllAsync: Failed to post runnable"
    }
}
