/*
 * Builds the log line for a download that is refused because of its name.
 */
package com.lorvodex.android.xycanvas.internal

internal class DownloadDisallowedNameMessage(
    private val name: String
) : () -> String {
    override fun invoke(): String = "downloadTemplate(name): disallowed name=$name"
}
