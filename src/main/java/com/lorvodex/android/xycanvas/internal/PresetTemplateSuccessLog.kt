/*
 * Lazily builds a log line for a successful preset template load, giving the preset path along
 * with the loaded template's name and version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class PresetTemplateSuccessLog(private val presetPath: String?, private val template: Template) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PresetTemplateSuccessLog::class.java, 73817)
        if (result.isSupported) {
            return result.result as String
        }
        // A null presetPath is printed as the literal text null.
        return "loadPresetTemplate: success path=$presetPath name=${template.name} version=${template.version}"
    }
}
