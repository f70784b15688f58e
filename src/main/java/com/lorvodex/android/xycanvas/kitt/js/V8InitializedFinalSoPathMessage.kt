/*
 * Private function object that reports the V8 load state, the given initialized flag and the final
 * so path.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8

/**
 * V8 加载状态、初始化状态与最终 so 路径的消息字符串
 */
private class V8InitializedFinalSoPathMessage(
    private val v8Initialized: Boolean?,
    private val finalSoPath: String
) : () -> String {
    /**
     * V8.isLoaded() and the thread are read at each invoke, and a null v8Initialized prints as
     * null.
     */
    override fun invoke(): String =
        "v8 isLoaded：${V8.isLoaded()}, v8Initialized=$v8Initialized, finalSoPath=$finalSoPath,thread=${Thread.currentThread()}"
}
