package com.lorvodex.android.xycanvas.kitt.js

/**
 * QuickJS 获取 invokeJs 函数失败时的消息字符串
 */
private object QuickJsInvokeJsFailureMessage : () -> String {
    /**
     * Fixed failure text; it carries no exception detail or cause.
     */
    override fun invoke(): String = "QuickJS: 获取 invokeJs 函数失败"
}
