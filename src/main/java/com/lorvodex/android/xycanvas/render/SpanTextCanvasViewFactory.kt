/*
 * Builds SpanTextComponent instances through Component.Factory, passing the node or null when only
 * a type string is given. The type itself is not inspected, and results are cast to
 * Component<View>.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode

class SpanTextCanvasViewFactory : Component.Factory {
    override fun create(
        context: CanvasContext,
        node: CanvasNode
    ): Component<View> = SpanTextComponent(context, node) as Component<View>

    override fun create(
        context: CanvasContext,
        type: String
    ): Component<View> = SpanTextComponent(context, null) as Component<View>
}
