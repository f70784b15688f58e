/*
 * Builds, when invoked, an MD5 error message from the held throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class CalculateFileMd5Error(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Calculate MD5: error, ${e.message}"
}
