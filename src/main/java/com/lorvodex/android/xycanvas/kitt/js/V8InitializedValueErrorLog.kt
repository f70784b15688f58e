/*
 * Formats the failure message for reading V8.initialized through reflection, with the wrapper's
 * bizType and the Throwable's message.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class V8InitializedValueErrorLog(private val wrapper: DslJSRuntimeWrapper, private val error: Throwable) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, V8InitializedValueErrorLog::class.java, 77865)
        return if (proxy.isSupported) {
            // A Throwable with a null message is interpolated as the text "null".
            proxy.result as String
        } else {
            "Failed to get V8.initialized via reflection(${wrapper.bizType}): ${error.message}"
        }
    }
}
