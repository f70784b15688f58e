/*
 * Lazily formats a log message that a downloaded template was not found, naming it as the
 * requested name joined to the target version by an underscore.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class DownloadedTemplateMissingLog(private val params: UnifiedTemplateLoadParams,
                                            private val targetVersion: String) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DownloadedTemplateMissingLog::class.java, 73902)
        if (result.isSupported) {
            return result.result as String
        }
        // For example, name "card" and targetVersion "3" give "card_3".
        return "loadTemplateInternal: downloaded template not found ${params.name}_$targetVersion"
    }
}
