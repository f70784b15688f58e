/*
 * Builds the connected message for a DslTemplateInfo on demand. It checks PatchProxy first, as the
 * other message suppliers here do.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.robust.PatchProxy

class ConnectedMessage(
    private val info: DslTemplateInfo
) : () -> String {

    /**
     * Name and version are read at call time. For example, name "card" and version 3 give
     * "downloadWithDualWrite: connected card_3".
     */
    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, ConnectedMessage::class.java, 73365)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadWithDualWrite: connected ${info.name}_${info.version}"
        }
    }
}
