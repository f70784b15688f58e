/*
 * Lazily builds a log line saying a template load by name was served by a debug-locked template,
 * reporting the requested name and that template's version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.UnifiedTemplateLoadParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class DebugTemplateLog(private val params: UnifiedTemplateLoadParams,
                                private val debugTemplate: Template) : () -> String {
    override fun invoke(): String {
        // When the proxy reports the call as supported, its result is returned in place of the
        // message below, which is then never built.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DebugTemplateLog::class.java, 73884)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplateInternal: name=${params.name} -> debug locked template, version=${debugTemplate.version}"
    }
}
