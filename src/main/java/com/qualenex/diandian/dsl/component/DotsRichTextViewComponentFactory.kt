/*
 * Supplies the canvas renderer with DotsRichTextViewComponent instances. The node-based create
 * defers to the Component.Factory default, while the type-based create ignores its type string.
 */
package com.qualenex.diandian.dsl.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

class DotsRichTextViewComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return super.create(context, node)
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        // Each call builds a new component, and the type argument is never read.
        return DotsRichTextViewComponent(context) as Component<View>
    }
}
