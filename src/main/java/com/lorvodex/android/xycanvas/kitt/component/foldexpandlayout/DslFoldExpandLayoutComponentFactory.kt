/*
 * Builds fold-expand layout components for the canvas. Creation from a type string always yields a
 * new DslFoldExpandLayoutComponent bound to the context, whatever the string holds. Creation from
 * a node is left to the Component.Factory default.
 */
package com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

class DslFoldExpandLayoutComponentFactory :Component.Factory{
    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result = PatchProxy.proxy2Para(context, node, this, DslFoldExpandLayoutComponentFactory::class.java, 76644)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return super.create(context, node)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        val result = PatchProxy.proxy2Para(context, type, this, DslFoldExpandLayoutComponentFactory::class.java, 76643)
        // A supported PatchProxy result replaces the normal construction and is returned
        // unchanged.
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return DslFoldExpandLayoutComponent(context) as Component<View>
    }
}
