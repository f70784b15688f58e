/*
 * Builds an error log line from a throwable's message; a null message is appended as the text
 * null.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class DestroyInstanceErrorLog(e: Throwable) : () -> String {
    private val e: Throwable

    init {
        this.e = e
    }

    override fun invoke(): String {
        return "Error during destroyInstance: " + e.message
    }
}
