/*
 * Lazily builds a log line recording a template loaded from the database, pairing the requested
 * name from the load params with the version held by the loaded entity.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class LoadedFromDbLog(private val loadParams: DslLoadTemplateParams,
                               private val entity: TemplateEntity) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, LoadedFromDbLog::class.java, 73832)
        if (result.isSupported) {
            return result.result as String
        }
        // The name comes from the request and the version from the entity, so they describe
        // different objects.
        return "loadTemplate: loaded from DB name=${loadParams.name} version=${entity.version}"
    }
}
