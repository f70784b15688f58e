/*
 * Private function object that returns one fixed completion text on every call.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * V8 引擎初始化完成时的消息字符串
 */
private object V8InitEngineSuccessMessage : () -> String {
    override fun invoke(): String = "KITT JS 引擎初始化完成～"
}
