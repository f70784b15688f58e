/*
 * Produces span-text components for the canvas renderer. Each create override checks PatchProxy
 * first, returns its result when supported, and otherwise runs the code that follows.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslKittSpanTextComponentFactory : Component.Factory {

    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, DslKittSpanTextComponentFactory::class.java, 76110)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // Whatever the type string, every call reaching this line returns a new
        // DslSpanTextComponent bound to the context.
        return DslSpanTextComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, DslKittSpanTextComponentFactory::class.java, 76112)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // Creation from a node falls back to the Component.Factory default.
        return super.create(context, node)
    }

}
