/*
 * Returns the log text about installing on a get call, letting the patch proxy override it when it
 * reports support.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasGetMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasGetMessage::class.java, 57539)
        if (result.isSupported) {
            return result.result as String
        }
        return "will install XYCanvas when invoke get function"
    }
}
