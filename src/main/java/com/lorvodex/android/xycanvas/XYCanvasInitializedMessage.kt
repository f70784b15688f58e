/*
 * Returns the initialized log line with the dsl_log prefix, unless the patch proxy reports support
 * and supplies its own string.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy

object XYCanvasInitializedMessage : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasInitializedMessage::class.java, 57604)
        if (result.isSupported) {
            return result.result as String
        }
        return "dsl_log-------XYCanvas Initialized-------"
    }
}
