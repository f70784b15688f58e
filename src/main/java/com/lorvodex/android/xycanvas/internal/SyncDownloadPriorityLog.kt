/*
 * Singleton supplying a fixed message that enableDownloadPriority is true.
 */
package com.lorvodex.android.xycanvas.internal

internal object SyncDownloadPriorityLog : () -> String {
    override fun invoke(): String {
        return "==> enableDownloadPriority is true"
    }
}
