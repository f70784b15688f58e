/*
 * Produces the skip message for a TemplateEntity when invoked. Unlike the other messages, it
 * includes the name but not the version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.robust.PatchProxy

class TemplateSkipMessage(
    private val entity: TemplateEntity
) : () -> String {

    /**
     * The text gives disallowDownloadMap as the reason, but no map lookup happens in this class.
     */
    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, TemplateSkipMessage::class.java, 73358)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadTemplatesWithDualWrite: skip ${entity.name}, in disallowDownloadMap"
        }
    }
}
