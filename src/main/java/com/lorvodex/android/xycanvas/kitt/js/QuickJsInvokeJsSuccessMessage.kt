package com.lorvodex.android.xycanvas.kitt.js

/**
 * QuickJS 获取 invokeJs 函数成功时的消息字符串
 */
private object QuickJsInvokeJsSuccessMessage : () -> String {
    /**
     * Fixed success text; the failure case has its own object.
     */
    override fun invoke(): String = "QuickJS: 获取 invokeJs 函数成功"
}
