/*
 * Supplies the message marking that a template zip has downloaded and unzipping starts, built from
 * a DslTemplateInfo only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.robust.PatchProxy

class UnzipStartMessage(
    private val info: DslTemplateInfo
) : () -> String {

    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, UnzipStartMessage::class.java, 73376)
        // A supported PatchProxy result is returned as is, in place of the default text.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadWithDualWrite: zip downloaded, start unzip ${info.name}_${info.version}"
        }
    }
}
