/*
 * Maps the deleted flag to "success" or "failed" in its message text.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DeleteCorruptedJsSdkResult(private val deleted: Boolean) : Function0<String> {
    override fun invoke(): String = "Delete corrupted JS SDK file: ${if (deleted) "success" else "failed"}"
}
