/*
 * Private function object that turns the held throwable's message into a reflection failure text.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * 反射获取 V8 initialized 字段失败时的消息字符串
 */
private class V8InitializedReflectionFailureMessage(
    private val e: Throwable
) : () -> String {
    override fun invoke(): String = "Failed to get V8.initialized via reflection: ${e.message}"
}
