/*
 * Private function object that yields a constant message text each time it runs.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * JS Handler 立即初始化时的消息字符串
 */
private object JsHandlerInitMessage : () -> String {
    override fun invoke(): String = "JS Handler initialized immediately (old logic)"
}
