/*
 * Lazily builds a log line for a template sync that failed as a whole.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class SyncFailedMessage(val e: Throwable) : () -> String {
    override fun invoke(): String = "DSL Template Sync 失败：${e.message}"
}
