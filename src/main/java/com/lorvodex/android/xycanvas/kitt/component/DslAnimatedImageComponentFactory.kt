/*
 * Supplies DslAnimatedImageView components: creating by type string returns a fresh
 * DslAnimatedImageView whatever the string is, while creating from a CanvasNode is left to the
 * interface's default create. Each call first lets PatchProxy return a replacement result.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy

class DslAnimatedImageComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, type: String): Component<View> {
        val result = PatchProxy.proxy2Para(context, type, this, DslAnimatedImageComponentFactory::class.java, 75591)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        // The type argument is not checked here, so every string yields the same kind of
        // component.
        return DslAnimatedImageView(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val result = PatchProxy.proxy2Para(context, node, this, DslAnimatedImageComponentFactory::class.java, 75592)
        if (result.isSupported) {
            return result.result as Component<View>
        }
        return super.create(context, node)
    }
}
