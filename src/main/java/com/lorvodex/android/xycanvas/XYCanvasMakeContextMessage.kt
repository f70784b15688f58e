/*
 * Builds, on demand, a log line holding the context's yoga scale and the template name and
 * version, all read at invoke time from the held objects.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy

internal class XYCanvasMakeContextMessage(
    private val contextImpl: CanvasContextImpl,
    private val template: Template
) : () -> String {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, XYCanvasMakeContextMessage::class.java, 57793)
        if (result.isSupported) {
            return result.result as String
        }
        // Scale 2.0, name card and version 3 give text ending in |scale=2.0|card_3.
        return "yoga倍数缩放|scale=${contextImpl.yogaScale}|${template.name}_${template.version}"
    }
}
