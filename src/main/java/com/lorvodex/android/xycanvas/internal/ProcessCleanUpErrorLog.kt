/*
 * Formats a cleanup failure message from the given exception's message.
 */
package com.lorvodex.android.xycanvas.internal

internal class ProcessCleanUpErrorLog(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "CleanUp失败：${e.message}"
    }
}
