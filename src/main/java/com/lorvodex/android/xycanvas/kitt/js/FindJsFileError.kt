/*
 * Builds, when invoked, a find-file failure message from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class FindJsFileError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Find JS file failed: ${e.message}"
}
