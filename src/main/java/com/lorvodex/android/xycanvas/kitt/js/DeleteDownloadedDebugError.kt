/*
 * Builds a debug delete-failure message from the throwable's message, evaluated on invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DeleteDownloadedDebugError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Debug: failed to delete downloaded JS SDK: ${e.message}"
}
