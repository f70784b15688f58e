/*
 * Supplies a fixed log line for a view size update whose view tag is empty.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal object UpdateViewSizeEmptyTagLog : () -> String {
    override fun invoke(): String {
        return "updateViewSize: view tag is empty"
    }
}
