/*
 * Builds the export failure message from the error's message; when PatchProxy reports the call
 * supported, its result is returned instead.
 */
package com.lorvodex.android.xycanvas.debugger

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ExportDslConfigFailure(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        val proxy: PatchProxyResult =
            PatchProxy.proxy0Para(this, ExportDslConfigFailure::class.java, 63042)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "exportDslConfig失败:${e.message}"
    }
}
