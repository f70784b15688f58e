/*
 * Private function object whose text names the thread current at invocation, not at creation.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * V8 已经在运行的情况下的消息字符串
 */
private object V8AlreadyRunningMessage : () -> String {
    override fun invoke(): String = "v8IsRunning, return,thread=${Thread.currentThread()}"
}
