/*
 * Formats a V8 diagnostic line with the library path as originally given and the wrapper's
 * bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8
import com.lorvodex.robust.PatchProxy

class InitV8SoPathLog(private val wrapper: DslJSRuntimeWrapper, private val soPath: String) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InitV8SoPathLog::class.java, 77871)
        // V8.isLoaded() is read at invoke time, so the line shows load state when it is logged,
        // not when it was created.
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "v8 isLoaded：${V8.isLoaded()}, biz=${wrapper.bizType}, originSoPath=$soPath"
        }
    }
}
