/*
 * Private function object that builds a V8 runtime init failure text from the held throwable's
 * message.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * V8 Runtime 初始化失败时的消息字符串
 */
private class V8RuntimeInitFailureMessage(
    private val e: Throwable
) : () -> String {
    override fun invoke(): String = "初始化V8 Runtime失败：${e.message}"
}
