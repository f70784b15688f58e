/*
 * Builds, when invoked, a message saying V8 is running for the wrapper's bizType and ending with
 * "return", unless a supported proxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class InitV8RunningLog(private val wrapper: DslJSRuntimeWrapper) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InitV8RunningLog::class.java, 77870)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "v8IsRunning for biz: ${wrapper.bizType}, return"
        }
    }
}
