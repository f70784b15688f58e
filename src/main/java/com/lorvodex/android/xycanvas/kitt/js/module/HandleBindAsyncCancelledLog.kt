/*
 * Supplies a fixed log line for a cancelled async bind, naming the callback, jsCard and
 * dslContext.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleBindAsyncCancelledLog : () -> String {
    override fun invoke(): String {
        return "Async bind cancelled: callback/jsCard/dslContext已被回收"
    }
}
