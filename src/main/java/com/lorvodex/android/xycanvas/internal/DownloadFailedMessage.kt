/*
 * Formats a failed download using the Throwable's toString, which includes its class and not only
 * its message.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadFailedMessage(
    private val key: String,
    private val error: Throwable
) : () -> String {
    override fun invoke(): String = "downloadFailed: $key error=$error"
}
