/*
 * Lazily builds an availability log line in which downloaded is always written as false and only
 * the preset flag varies with the constructor arguments.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class TemplateAvailableLog(private val name: String,
                                    private val presetPath: String?,
                                    private val presetExists: Boolean) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateAvailableLog::class.java, 73755)
        if (result.isSupported) {
            return result.result as String
        }
        // With name "x", presetPath null and presetExists true this yields "... name=x
        // presetPath=null -> downloaded=false preset=true".
        return "isTemplateAvailable: name=$name presetPath=$presetPath -> downloaded=false preset=$presetExists"
    }
}
