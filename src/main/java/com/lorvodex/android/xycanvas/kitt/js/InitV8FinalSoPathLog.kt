/*
 * Formats a V8 diagnostic line with the final library path, the supplied v8Initialized flag and
 * the wrapper's bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.eclipsesource.v8.V8
import com.lorvodex.robust.PatchProxy

class InitV8FinalSoPathLog(
    private val v8Initialized: Boolean?,
    private val wrapper: DslJSRuntimeWrapper,
    private val soPath: String
) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InitV8FinalSoPathLog::class.java, 77878)
        // V8.isLoaded() is queried only when this runs, while v8Initialized is the value captured
        // at construction, and it prints as "null" if null.
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "v8 isLoaded：${V8.isLoaded()}, v8Initialized=$v8Initialized, biz=${wrapper.bizType}, finalSoPath=$soPath"
        }
    }
}
