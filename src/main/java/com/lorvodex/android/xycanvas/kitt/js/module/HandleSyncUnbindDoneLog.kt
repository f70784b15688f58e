/*
 * Supplies a fixed log line reporting that a synchronous unbind finished.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleSyncUnbindDoneLog : () -> String {
    override fun invoke(): String {
        return "Sync unbind completed"
    }
}
