/*
 * Supplies linear-layout components to the canvas renderer. Creating by type string always yields
 * a new DslLinearLayoutComponent whatever the string is, while creating from a node defers to the
 * default Component.Factory behavior.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DslLinearLayoutComponentFactory: Component.Factory {
    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, DslLinearLayoutComponentFactory::class.java, 76309)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return DslLinearLayoutComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, DslLinearLayoutComponentFactory::class.java, 76310)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // There is no node-specific handling here; the interface's default create is used instead.
        return super.create(context, node)
    }
}
