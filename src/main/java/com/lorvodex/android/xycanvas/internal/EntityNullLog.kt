/*
 * Lazily builds a log message for the case where a template is reported present yet its stored
 * entity is null, naming the requested template from the load params.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class EntityNullLog(private val loadParams: DslLoadTemplateParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, EntityNullLog::class.java, 73834)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadTemplate: hasTemplate=true but entity null name=${loadParams.name}"
    }
}
