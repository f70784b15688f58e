/*
 * Private function object that returns, unchanged, the error text given at construction.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * invokeJS 执行出错时的消息字符串
 */
private class InvokeJsErrorMessage(
    private val errorMsg : String
) : () -> String {
    override fun invoke(): String =
        errorMsg
}
