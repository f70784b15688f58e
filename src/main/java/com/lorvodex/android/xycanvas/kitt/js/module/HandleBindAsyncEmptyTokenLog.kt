/*
 * Supplies a fixed log line for an async bind that failed because its token was empty.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object HandleBindAsyncEmptyTokenLog : () -> String {
    override fun invoke(): String {
        return "Async bind failed, empty token"
    }
}
