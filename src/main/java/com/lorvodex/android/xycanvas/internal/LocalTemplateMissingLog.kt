/*
 * Lazily builds a log message for a local template whose info is absent, identifying it by name
 * and version joined with an underscore.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class LocalTemplateMissingLog(private val template: Template) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, LocalTemplateMissingLog::class.java, 73785)
        if (result.isSupported) {
            return result.result as String
        }
        // Name "a" with version "2" yields "a_2".
        return "loadLocalTemplate: templateInfo is null for ${template.name}_${template.version}"
    }
}
