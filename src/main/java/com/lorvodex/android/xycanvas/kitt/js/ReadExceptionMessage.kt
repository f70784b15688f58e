/*
 * Builds, when invoked, a read-fallback message from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class ReadExceptionMessage(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Read JS SDK: exception, fallback to assets: ${e.message}"
}
