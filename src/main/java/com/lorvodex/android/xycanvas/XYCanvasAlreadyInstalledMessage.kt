/*
 * Builds the already-installed message on demand; only when the patch proxy reports no support is
 * the fixed text returned.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasAlreadyInstalledMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasAlreadyInstalledMessage::class.java, 57567)
        if (result.isSupported) {
            return result.result as String
        }
        return "Already install instance of XYCanvas"
    }
}
