/*
 * Wraps an already built message string as a lazy log supplier that returns it unchanged unless
 * the proxy supplies a replacement.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class LoadTemplateMessageLog(private val msg: String) : () -> String {
    override fun invoke(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, LoadTemplateMessageLog::class.java, 73833)
        if (result.isSupported) {
            return result.result as String
        }
        return msg
    }
}
