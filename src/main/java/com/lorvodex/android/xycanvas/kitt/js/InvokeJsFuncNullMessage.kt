/*
 * Private function object that returns the same fixed status text on every call.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * QuickJS invokeJsFunc 为空时的消息字符串
 */
private object InvokeJsFuncNullMessage : () -> String {
    override fun invoke(): String = "QuickJS: invokeJsFunc is null"
}
