/*
 * Lazily builds a log line for a template load that finds no local template, naming the requested
 * template; the text is built only when invoked.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class NoLocalTemplateLog(private val loadParams: DslLoadTemplateParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, NoLocalTemplateLog::class.java, 73835)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplate: no local template name=${loadParams.name}"
    }
}
