/*
 * Supplies a fixed log line for when the async bind handler could not post its runnable.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleBindAsyncPostFailedLog : () -> String {
    override fun invoke(): String {
        return "handleBindAsync: Failed to post runnable"
    }
}
