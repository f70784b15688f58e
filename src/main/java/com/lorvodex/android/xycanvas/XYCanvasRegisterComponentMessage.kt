/*
 * Holds a component registration message and hands it back on invoke, deferring to the patch proxy
 * result when that is supported.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

internal class XYCanvasRegisterComponentMessage(
    private val msg: String
) : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasRegisterComponentMessage::class.java, 57818)
        if (result.isSupported) {
            return result.result as String
        }
        return "${msg}"
    }
}
