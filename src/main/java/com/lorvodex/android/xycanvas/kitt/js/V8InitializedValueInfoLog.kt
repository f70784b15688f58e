/*
 * Builds, when invoked, the message logged while fetching the v8InitializedField for the wrapper's
 * bizType, unless a supported proxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class V8InitializedValueInfoLog(private val wrapper: DslJSRuntimeWrapper) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, V8InitializedValueInfoLog::class.java, 77864)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "get v8InitializedField for biz: ${wrapper.bizType}"
        }
    }
}
