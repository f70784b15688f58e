/*
 * Builds YogaComponent instances cast to Component<View> to fit the Factory signature; the
 * overload taking a type name ignores it and passes no node.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode

internal class YogaCanvasViewFactory : Component.Factory {

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return YogaComponent(context, node) as Component<View>
    }

    override fun create(context: CanvasContext, type: String): Component<View> {
        return YogaComponent(context, null) as Component<View>
    }

}
