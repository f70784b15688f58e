/*
 * Wraps a message given at construction as a string function; invoking it returns that message
 * through a string template unless the patch proxy supplies one.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

internal class XYCanvasRegisterComponentInnerMessage(
    private val msg: String
) : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasRegisterComponentInnerMessage::class.java, 57804)
        if (result.isSupported) {
            return result.result as String
        }
        return "${msg}"
    }
}
