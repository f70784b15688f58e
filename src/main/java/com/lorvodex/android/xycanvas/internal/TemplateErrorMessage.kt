/*
 * Formats a download error for a TemplateEntity together with the Throwable behind it, only when
 * invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.robust.PatchProxy

class TemplateErrorMessage(
    private val entity: TemplateEntity,
    private val e: Throwable
) : () -> String {

    /**
     * If e.message is null, string templating prints the word "null" after the colon.
     */
    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, TemplateErrorMessage::class.java, 73362)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadTemplatesWithDualWrite: error ${entity.name}_${entity.version}: ${e.message}"
        }
    }
}
