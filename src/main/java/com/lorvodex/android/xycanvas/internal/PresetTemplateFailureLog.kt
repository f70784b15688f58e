/*
 * Lazily builds a log line for a failed preset template load, with the preset path and the
 * exception message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class PresetTemplateFailureLog(private val presetPath: String?, private val e: Throwable) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, PresetTemplateFailureLog::class.java, 73830)
        if (result.isSupported) {
            return result.result as String
        }
        // A null path or a null exception message prints as the text null.
        return "loadPresetTemplate: failed path=$presetPath error=${e.message}"
    }
}
