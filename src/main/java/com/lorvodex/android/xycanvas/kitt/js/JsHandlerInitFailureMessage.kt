/*
 * Lazy log text for a failed JS handler setup, with the exception message.
 */
package com.lorvodex.android.xycanvas.kitt.js

class JsHandlerInitFailureMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "Failed to initialize JS Handler in onLooperPrepared: ${e.message}"
    }
}
