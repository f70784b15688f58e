/*
 * Supplies, on demand, the log text for a failed delete-flag creation, naming versionPath and the
 * exception message, which prints null when absent.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * processCleanUp: 在 versionPath 创建删除标记失败
 */
internal class CleanUpFlagFailedMessage(private val versionPath: String, private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "processCleanUp: failed to create delete flag at $versionPath: ${e.message}"
    }
}
