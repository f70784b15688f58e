/*
 * A single shared instance returning the fixed export-success message, unless PatchProxy reports
 * the call supported and supplies its own string.
 */
package com.lorvodex.android.xycanvas.debugger

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object ExportDslConfigSuccess : () -> String {
    override fun invoke(): String {
        val proxy: PatchProxyResult =
            PatchProxy.proxy0Para(this, ExportDslConfigSuccess::class.java, 63005)
        return if (proxy.isSupported) {
            proxy.result as String
        } else "exportDslConfig成功"
    }
}
