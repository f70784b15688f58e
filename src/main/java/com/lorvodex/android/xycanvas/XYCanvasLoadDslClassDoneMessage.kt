/*
 * Supplies the log text for finished DSL class loading as a function, returning the patch result
 * instead when one is supported.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasLoadDslClassDoneMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasLoadDslClassDoneMessage::class.java, 57648)
        if (result.isSupported) {
            return result.result as String
        }
        return "loadDslClass完成"
    }
}
