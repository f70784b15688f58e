/*
 * Lazily builds a log line for an error during the template validity check, showing only the
 * throwable's message, which prints as null if absent.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class TemplateValidErrorLog(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplateValidErrorLog::class.java, 73774)
        if (result.isSupported) {
            return result.result as String
        }
        return "isTemplateValid: error ${e.message}"
    }
}
