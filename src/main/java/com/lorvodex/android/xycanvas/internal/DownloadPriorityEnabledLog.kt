/*
 * Supplies a fixed log line saying download priority is enabled, built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal object DownloadPriorityEnabledLog : () -> String {
    override fun invoke(): String = "==> enableDownloadPriority is true"
}
