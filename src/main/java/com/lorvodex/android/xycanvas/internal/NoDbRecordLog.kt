/*
 * Lazily builds a log line stating that no database record exists for the requested template name,
 * returning a proxy-supplied string instead when one is offered.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class NoDbRecordLog(private val params: UnifiedTemplateLoadParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, NoDbRecordLog::class.java, 73905)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplateInternal: no DB record for ${params.name}"
    }
}
