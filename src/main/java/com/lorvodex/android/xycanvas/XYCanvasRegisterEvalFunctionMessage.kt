/*
 * Returns the stored message unchanged when invoked, after first letting the patch proxy supply
 * its own result if it reports support.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

internal class XYCanvasRegisterEvalFunctionMessage(
    private val msg: String
) : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasRegisterEvalFunctionMessage::class.java, 57827)
        if (result.isSupported) {
            return result.result as String
        }
        return msg
    }
}
