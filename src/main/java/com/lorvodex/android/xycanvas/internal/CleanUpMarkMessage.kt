/*
 * Produces the processCleanUp log text marking a key as cleaned, built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * processCleanUp: 标记 key 已清理
 */
internal class CleanUpMarkMessage(private val key: String) : () -> String {
    override fun invoke(): String {
        return "processCleanUp: mark $key as cleaned"
    }
}
