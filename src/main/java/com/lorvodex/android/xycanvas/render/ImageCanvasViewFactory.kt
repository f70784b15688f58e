/*
 * Factory that returns an ImageComponent for every request, whatever the node or type string
 * holds. The type-string overload builds the component with a null node, and both results are cast
 * to Component<View>.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode

class ImageCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        @Suppress("UNCHECKED_CAST")
        return ImageComponent(context, node) as Component<View>
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        @Suppress("UNCHECKED_CAST")
        return ImageComponent(context, null) as Component<View>
    }
}
