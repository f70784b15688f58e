/*
 * Builds, when invoked, a Chinese message saying the KITT JS engine has finished initializing,
 * tagged with the wrapper's bizType.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.robust.PatchProxy

class KittEngineInitDoneLog(private val wrapper: DslJSRuntimeWrapper) : () -> String {
    override fun invoke(): String {
        val proxy = PatchProxy.proxy0Para(this, KittEngineInitDoneLog::class.java, 77882)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            "KITT JS 引擎初始化完成(${wrapper.bizType})～"
        }
    }
}
