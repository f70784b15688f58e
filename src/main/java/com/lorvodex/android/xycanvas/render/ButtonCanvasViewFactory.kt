/*
 * Builds button components for the canvas renderer, either for a given node or for a bare type
 * string. Each path returns a ButtonComponent cast to Component<View> unless PatchProxy supplies
 * the result.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.robust.PatchProxy

class ButtonCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        val patchProxyResult = PatchProxy.proxy2Para(
            context,
            node,
            this,
            ButtonCanvasViewFactory::class.java,
            80238
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }
        return ButtonComponent(context, node) as Component<View>
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        val patchProxyResult = PatchProxy.proxy2Para(
            context,
            type,
            this,
            ButtonCanvasViewFactory::class.java,
            80239
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>
        }
        // The type argument is not used, and the component is created here without a node, so node
        // data must reach it later through the binding calls.
        return ButtonComponent(context, null) as Component<View>
    }

}
