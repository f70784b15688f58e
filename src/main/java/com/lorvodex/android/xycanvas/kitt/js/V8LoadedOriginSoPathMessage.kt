/*
 * Private function object that reports the given so path, with V8.isLoaded() and the current
 * thread read at each invocation.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8

/**
 * V8 加载状态与原始 so 路径的消息字符串
 */
private class V8LoadedOriginSoPathMessage(private val soPath: String) : () -> String {
    override fun invoke(): String = "v8 isLoaded：${V8.isLoaded()}, originSoPath=$soPath,thread=${Thread.currentThread()}"
}
