/*
 * Lazily builds a log line naming the downgrade strategy and preset path taken from the load
 * params when a preset is tried.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class PresetStrategyLog(private val loadParams: DslLoadTemplateParams) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PresetStrategyLog::class.java, 73837)
        if (result.isSupported) {
            return result.result as String
        }
        // Both values are read when invoked, so the text shows the params as they are at that
        // moment.
        return "loadTemplate: try preset strategy=${loadParams.downgradeStrategy} presetPath=${loadParams.presetPath}"
    }
}
