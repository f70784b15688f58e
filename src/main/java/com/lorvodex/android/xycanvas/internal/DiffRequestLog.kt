/*
 * Wraps a JSON string so the diff request log text is formatted lazily.
 */
package com.lorvodex.android.xycanvas.internal

internal class DiffRequestLog(private val json: String) : () -> String {
    override fun invoke(): String = "diff request: $json"
}
