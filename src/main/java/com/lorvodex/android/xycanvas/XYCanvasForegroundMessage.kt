/*
 * Provides the foreground log text on invoke; a supported patch result replaces the fixed text.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasForegroundMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasForegroundMessage::class.java, 57750)
        if (result.isSupported) {
            return result.result as String
        }
        return "--app 进入前台--"
    }
}
