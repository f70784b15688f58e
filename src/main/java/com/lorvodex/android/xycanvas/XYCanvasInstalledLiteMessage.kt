/*
 * Returns the lite-install log line with the dsl_log prefix; a supported patch proxy result takes
 * precedence over it.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasInstalledLiteMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasInstalledLiteMessage::class.java, 57645)
        if (result.isSupported) {
            return result.result as String
        }
        return "dsl_log-------XYCanvas Installed (Lite)-------"
    }
}
