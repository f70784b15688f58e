/*
 * Private function object that returns the failure text it was constructed with.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * invokeJS 执行失败时的消息字符串
 */
private class InvokeJsFailureMessage(
    private val errorMsg: String
) : () -> String {
    override fun invoke(): String =
        errorMsg
}
