/*
 * Supplies a fixed log line for a cancelled async unbind-all that names the callback.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleUnbindAllAsyncCancelledLog : () -> String {
    override fun invoke(): String {
        return "Async unbindAll cancelled: callback已被回收"
    }
}
