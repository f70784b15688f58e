/*
 * Lazily builds a log line naming the versioned path deleted during a dual-write rollback.
 */
package com.lorvodex.android.xycanvas.internal

internal class DualWriteRollbackPathWithVersionLog(private val pathWithVersion: String) : () -> String {
    override fun invoke(): String =
        "dualWrite rollback: deleted pathWithVersion $pathWithVersion"
}
