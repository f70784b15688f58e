/*
 * Lazily builds a log line reporting a template as invalid because a cleanup key matched, with
 * that key appended verbatim.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class TemplateInvalidKeyLog(private val key: String) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateInvalidKeyLog::class.java, 73764)
        if (result.isSupported) {
            return result.result as String
        }
        return "isTemplateValid: false, cleanup key matched $key"
    }
}
