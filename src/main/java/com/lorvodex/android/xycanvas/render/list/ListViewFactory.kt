/*
 * Component factory that builds a ListComponent on both creation paths and casts it to
 * Component<View>. When it is created from a type string, the component gets a null node and the
 * type value is ignored.
 */
package com.lorvodex.android.xycanvas.render.list

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

class ListViewFactory : Component.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return ListComponent(context, node) as Component<View>
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return ListComponent(context, null) as Component<View>
    }
}
