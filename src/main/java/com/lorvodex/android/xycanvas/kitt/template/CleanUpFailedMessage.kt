/*
 * Lazily builds a cleanup-failure log line from the throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class CleanUpFailedMessage(val e: Throwable) : () -> String {
    override fun invoke(): String = "CleanUp失败：${e.message}"
}
