/*
 * Builds a plain ViewComponent for every request; the overload taking a type name ignores it and
 * creates the component without a node.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode

internal class ViewCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return ViewComponent(context, node)
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        return ViewComponent(context, null)
    }

}
