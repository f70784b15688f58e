/*
 * Builds the success log line, with the download key inserted unchanged.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadSuccessMessage(
    private val key: String
) : () -> String {
    override fun invoke(): String = "downloadSuccess: $key"
}
