/*
 * Lazily builds a rollback log line naming the partially written versioned path that was cleaned
 * up.
 */
package com.lorvodex.android.xycanvas.internal

internal class DualWriteRollbackCleanupLog(private val pathWithVersion: String) : () -> String {
    override fun invoke(): String =
        "dualWrite rollback: cleaned up partial pathWithVersion $pathWithVersion"
}
