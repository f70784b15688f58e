/*
 * Produces plain text components for the canvas renderer. Each create override returns
 * PatchProxy's result when it is supported and only otherwise runs the local code.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslKittTextComponentFactory : Component.Factory {

    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, DslKittTextComponentFactory::class.java, 76126)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // The type is not inspected; each call that gets here returns a new DslTextComponent for
        // the context.
        return DslTextComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, DslKittTextComponentFactory::class.java, 76128)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // Creation from a node is handled by the Component.Factory default.
        return super.create(context, node)
    }

}
