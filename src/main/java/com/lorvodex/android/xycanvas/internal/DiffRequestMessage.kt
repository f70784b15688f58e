/*
 * Builds a log line that embeds the whole diff request JSON without shortening it.
 */
package com.lorvodex.android.xycanvas.internal

internal class DiffRequestMessage(
    private val json: String
) : () -> String {
    override fun invoke(): String = "diff request: $json"
}
