/*
 * Builds, when invoked, a download exception message from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DownloadJsSdkError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Download DSL JS SDK exception: ${e.message}"
}
