/*
 * Builds a delete-failure message; a null throwable message appears as "null".
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DeleteCorruptedJsSdkError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Failed to delete corrupted JS SDK: ${e.message}"
}
