package com.lorvodex.android.xycanvas.kitt.js

/**
 * Log text for a QuickJS context that has no invokeJS function to call.
 */
class QjMissingFunctionMessage : () -> String {
    override fun invoke(): String = "quickjs wrapper invokeJS: qjInvokeJSFunc == null"
}
