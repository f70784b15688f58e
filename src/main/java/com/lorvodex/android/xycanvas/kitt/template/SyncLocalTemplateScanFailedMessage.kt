/*
 * Lazily builds a log line for a failure while scanning one local template.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class SyncLocalTemplateScanFailedMessage(val e: Throwable) : () -> String {
    override fun invoke(): String = "DSL Sync 遍历本地模板失败: ${e.message}"
}
