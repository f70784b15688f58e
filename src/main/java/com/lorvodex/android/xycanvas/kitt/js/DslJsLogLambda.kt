/*
 * Builds a log line on demand that prefixes the given log text with the wrapper's bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class DslJsLogLambda(private val wrapper: DslJSRuntimeWrapper, private val logText: String) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, DslJsLogLambda::class.java, 77884)
        // A supported proxy result, cast to String, replaces the whole formatted line.
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "dsl_js_log(${wrapper.bizType}): $logText"
        }
    }
}
