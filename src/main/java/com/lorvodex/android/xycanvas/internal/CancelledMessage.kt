/*
 * Builds the cancellation message for a DslTemplateInfo as a no-argument function, so the text is
 * formed only when invoke runs.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.robust.PatchProxy

class CancelledMessage(
    private val info: DslTemplateInfo
) : () -> String {

    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, CancelledMessage::class.java, 73369)
        // A supported PatchProxy result replaces the default text. It must be a String, or the
        // cast throws.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadWithDualWrite: cancelled ${info.name}_${info.version}"
        }
    }
}
