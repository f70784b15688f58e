/*
 * Builds the log line for when a local template exists and an update check follows.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadCheckUpdateMessage(
    private val name: String
) : () -> String {
    override fun invoke(): String = "downloadTemplate(name): local exists, check for update name=$name"
}
