/*
 * Lazily builds a log line for a finished template load, taking name, version and preset flag from
 * the template in a shared reference and the preload strategy from the load params.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Ref

internal class TemplateResultLog(private val template: Ref.ObjectRef<Template>,
                                 private val loadParams: DslLoadTemplateParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateResultLog::class.java, 73863)
        if (result.isSupported) {
            return result.result as String
        }
        // The reference must hold a template by the time this runs; each !! re-reads the element,
        // so the text reflects its value at invoke time.
        return "loadTemplate: result name=${template.element!!.name} " +
                "version=${template.element!!.version} isPreset=${template.element!!.isPreset} " +
                "preload=${loadParams.preloadStrategy}"
    }

}
