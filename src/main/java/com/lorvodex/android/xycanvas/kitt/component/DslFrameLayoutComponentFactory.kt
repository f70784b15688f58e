/*
 * Builds frame-layout components for the canvas renderer. Each create override first asks
 * PatchProxy for a result and returns it when isSupported is true; only otherwise does the local
 * code below run.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 *       FrameLayout 组件工厂类，用来生产组件
 */

class DslFrameLayoutComponentFactory : Component.Factory {

    override fun create(context: CanvasContext, type: String): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, DslFrameLayoutComponentFactory::class.java, 75911)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // The type string is not read here: every call that reaches this line returns a new
        // DslFrameLayoutComponent bound to the given context.
        return DslFrameLayoutComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, DslFrameLayoutComponentFactory::class.java, 75912)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // Creation from a node is left to the Component.Factory default.
        return super.create(context, node)
    }

}
