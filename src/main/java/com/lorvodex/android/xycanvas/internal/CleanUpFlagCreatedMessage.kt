/*
 * Supplies, on each invoke, the log line reporting that a delete flag was created at versionPath.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * processCleanUp: 已在 versionPath 创建删除标记
 */
internal class CleanUpFlagCreatedMessage(private val versionPath: String) : () -> String {
    override fun invoke(): String {
        return "processCleanUp: delete flag created at $versionPath"
    }
}
