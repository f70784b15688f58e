/*
 * Lazily builds a log line for a template load that returns null, reporting the requested name and
 * preset path, both read from the same load params object.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class ReturnNullLog(private val loadParams: DslLoadTemplateParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ReturnNullLog::class.java, 73878)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplate: return null name=${loadParams.name} presetPath=${loadParams.presetPath}"
    }
}
