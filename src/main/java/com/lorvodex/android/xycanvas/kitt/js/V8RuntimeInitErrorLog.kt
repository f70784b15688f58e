/*
 * Formats a Chinese message saying the V8 Runtime failed to initialize, with the wrapper's bizType
 * and the Throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class V8RuntimeInitErrorLog(private val wrapper: DslJSRuntimeWrapper, private val error: Throwable) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, V8RuntimeInitErrorLog::class.java, 77883)
        return if (proxy.isSupported) {
            // A null error.message is interpolated as the text "null".
            proxy.result as String
        } else {
            "初始化V8 Runtime失败(${wrapper.bizType})：${error.message}"
        }
    }
}
