/*
 * Returns, when invoked, a message noting initialization through IRmtDldService for the wrapper's
 * bizType, unless a supported proxy result replaces it.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class InitFromRmtLog(private val wrapper: DslJSRuntimeWrapper) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, InitFromRmtLog::class.java, 77869)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "init from IRmtDldService load so for biz: ${wrapper.bizType}"
        }
    }
}
