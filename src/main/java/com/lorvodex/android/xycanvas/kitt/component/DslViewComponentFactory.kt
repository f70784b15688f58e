/*
 * Builds the component for a generic DSL view node. The type-based create returns a new
 * DslViewComponent, while the node-based create passes the call on to the Component.Factory
 * default. Each method first asks PatchProxy; when it reports the call as supported, its result is
 * returned instead of running the method's own body.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslViewComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(context, node, this, DslViewComponentFactory::class.java, 76464)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return super.create(context, node)
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult =
            PatchProxy.proxy2Para(context, type, this, DslViewComponentFactory::class.java, 76463)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return DslViewComponent(context)
    }
}
