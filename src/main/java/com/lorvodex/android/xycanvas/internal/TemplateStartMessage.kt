/*
 * Builds the start-of-download message for a TemplateEntity, carrying its priority and url, only
 * when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Ref

class TemplateStartMessage(
    private val entity: TemplateEntity,
    private val priority: Ref.ObjectRef<DownloadPriority>
) : () -> String {

    /**
     * priority is held in a Ref.ObjectRef, and its element is read when invoke runs. A priority
     * reassigned after construction therefore shows up in the text instead of the one set at
     * creation.
     */
    override fun invoke(): String {
        val patchProxyResult = PatchProxy.proxy0Para(this, TemplateStartMessage::class.java, 73361)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as String
        } else {
            "downloadTemplatesWithDualWrite: start ${entity.name}_${entity.version} " +
                "priority=${priority.element} url=${entity.url}"
        }
    }
}
