/*
 * Private function object that builds a failure text from the held throwable's message. A null
 * message prints as null.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * QuickJS Runtime 初始化失败时的消息字符串
 */
private class QuickJsRuntimeInitFailureMessage(
    private val e: Throwable
) : () -> String {
    override fun invoke(): String =
        "初始化QuickJS Runtime失败：${e.message}"
}
