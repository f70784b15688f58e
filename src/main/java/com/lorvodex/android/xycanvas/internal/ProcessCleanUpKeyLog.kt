/*
 * Formats a template cleanup message that carries the given key.
 */
package com.lorvodex.android.xycanvas.internal

internal class ProcessCleanUpKeyLog(private val key: String) : () -> String {
    override fun invoke() =
        "模板CleanUp:$key"
}
