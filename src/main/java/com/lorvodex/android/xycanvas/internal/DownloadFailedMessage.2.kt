package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.robust.PatchProxy

/**
 * Carries only name and version. Unlike TemplateErrorMessage, no cause is included in the text.
 */
class DownloadFailedMessage(
    private val info: DslTemplateInfo
) : () -> String {

    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, DownloadFailedMessage::class.java, 73370)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadWithDualWrite: download failed ${info.name}_${info.version}"
        }
    }
}
