/*
 * Supplies page-layout components through Component.Factory. The type-based create always returns
 * a new DslPageLayoutComponent cast to Component<View>, while the node-based create falls back to
 * the interface's default.
 */
package com.lorvodex.android.xycanvas.kitt.component.pagelayout

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

class DslPageLayoutComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, type: String): Component<View> {
        return DslPageLayoutComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return super.create(context, node)
    }
}
