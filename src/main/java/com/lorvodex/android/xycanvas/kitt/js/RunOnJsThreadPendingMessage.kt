/*
 * Lazy log text for a task held until the JS handler is ready, naming its tag.
 */
package com.lorvodex.android.xycanvas.kitt.js

class RunOnJsThreadPendingMessage(private val runnable: SafeJSRunnable) : () -> String {
    override fun invoke(): String{
        return "runOnJSThread: JS Handler 尚未就绪，任务暂存 tag=${runnable.tag()}"
    }
}
