/*
 * Supplies a fixed log line reporting that a synchronous unbind-all finished.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleSyncUnbindAllDoneLog : () -> String {
    override fun invoke(): String {
        return "Sync unbindAll completed"
    }
}
