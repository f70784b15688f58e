/*
 * Same message builder as the general export failure, but for an IOException, tagging the text as
 * an IO failure; a supported PatchProxy result overrides it.
 */
package com.lorvodex.android.xycanvas.debugger

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.io.IOException

class ExportDslConfigIoFailure(private val e: IOException) : () -> String {
    override fun invoke(): String {
        val proxy: PatchProxyResult =
            PatchProxy.proxy0Para(this, ExportDslConfigIoFailure::class.java, 63024)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "exportDslConfig失败,IOException:${e.message}"
    }
}
