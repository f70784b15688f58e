/*
 * Supplies the already-installed log text as a string function; the patch proxy is asked first,
 * and its result wins when supported.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasAlreadyInstalledLiteMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasAlreadyInstalledLiteMessage::class.java, 57620)
        if (result.isSupported) {
            return result.result as String
        }
        return "Already install instance of XYCanvas"
    }
}
