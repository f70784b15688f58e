/*
 * Behaves as DslImageComponent except that it reports its type as "AnimatedImageView", unless
 * PatchProxy supplies another string.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.robust.PatchProxy

class DslAnimatedImageView(context: CanvasContext) : DslImageComponent(context) {
    override fun type(): String {
        val result = PatchProxy.proxy0Para(this, DslAnimatedImageView::class.java, 75594)
        if (result.isSupported) {
            return result.result as String
        }
        return "AnimatedImageView"
    }
}
