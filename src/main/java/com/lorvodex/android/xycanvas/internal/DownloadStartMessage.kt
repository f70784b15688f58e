/*
 * Builds the log line for starting a download when there is no local template.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadStartMessage(
    private val name: String
) : () -> String {
    override fun invoke(): String = "downloadTemplate(name): no local template, start download name=$name"
}
