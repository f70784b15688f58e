/*
 * Builds, when invoked, an assets-read error message from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class ReadAssetsError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Read JS SDK from assets: error, ${e.message}"
}
