/*
 * Fixed lazy log text for a missing QuickJS entry function; InvokeJsTask uses it.
 */
package com.lorvodex.android.xycanvas.kitt.js

object QuickJsFuncMissingMessage : () -> String {
    override fun invoke(): String {
        return "QuickJS: invokeJsFunc is null"
    }
}
