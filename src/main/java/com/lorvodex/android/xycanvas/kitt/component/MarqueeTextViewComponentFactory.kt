/*
 * Builds the component for a marquee text node. The type-based create returns a new
 * DslMarqueeTextViewComponent typed as Component<View>, while the node-based create passes the
 * call on to the Component.Factory default. Each method checks PatchProxy first and returns its
 * result when the call is reported as supported.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class MarqueeTextViewComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            context, node, this,
            MarqueeTextViewComponentFactory::class.java, 76489
        )
        if (result.isSupported) {
            return (result.result as Component<View>)
        }
        return super.create(context, node)
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            context, type, this,
            MarqueeTextViewComponentFactory::class.java, 76488
        )
        if (result.isSupported) {
            return (result.result as Component<View>)
        }
        return DslMarqueeTextViewComponent(context) as Component<View>
    }
}
