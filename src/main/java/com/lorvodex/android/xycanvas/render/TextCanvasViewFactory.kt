/*
 * Builds a plain TextComponent for every text node, whether the component is requested by node or
 * by type name.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class TextCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // normal component.
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(context, node, this, TextCanvasViewFactory::class.java, 80534)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }

        return TextComponent(context, node) as Component<View>

    }

    /**
     * The type argument is not consulted, and the component is created without a node.
     */
    override fun create(context: CanvasContext, type: String): Component<View> {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy2Para(context, type, this, TextCanvasViewFactory::class.java, 80535)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }

        return TextComponent(context, null) as Component<View>
    }
}
