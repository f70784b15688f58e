/*
 * Lazily builds a log line naming the unversioned path deleted during a dual-write rollback.
 */
package com.lorvodex.android.xycanvas.internal

internal class DualWriteRollbackPathWithoutVersionLog(private val pathWithoutVersion: String) : () -> String {
    override fun invoke(): String =
        "dualWrite rollback: deleted pathWithoutVersion $pathWithoutVersion"
}
