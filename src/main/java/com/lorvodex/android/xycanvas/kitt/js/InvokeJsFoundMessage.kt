package com.lorvodex.android.xycanvas.kitt.js

/**
 * Singleton that returns the same fixed text reporting that the invokeJs function was obtained.
 */
object InvokeJsFoundMessage : () -> String {
    override fun invoke(): String = "QuickJS: 获取 invokeJs 函数成功"
}
