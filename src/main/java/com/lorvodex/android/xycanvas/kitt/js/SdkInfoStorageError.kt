/*
 * Builds, when invoked, a storage-read failure message from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class SdkInfoStorageError(private val e: Throwable) : Function0<String> {
    override fun invoke(): String = "Get SDK info from XhsKV failed: ${e.message}"
}
