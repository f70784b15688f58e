/*
 * Receives a business team and a parse path and stores both on the renderer.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class DslRendererParsePathCallback(private val renderer: DslRendererImpl) : Lambda<Unit>(2),
        (String?, String) -> Unit {
    override fun invoke(bizTeam: String?, parsePath: String) {
        if (PatchProxy.proxyVoid2Para(bizTeam, parsePath, this, DslRendererParsePathCallback::class.java, 70497)) {
            return
        }
        // A null bizTeam leaves templateBizTeam at its previous value, but renderOptParsePath
        // below is overwritten on every call.
        bizTeam?.run {
            renderer.templateBizTeam = bizTeam
        }
        renderer.renderOptParsePath = parsePath
    }

}
