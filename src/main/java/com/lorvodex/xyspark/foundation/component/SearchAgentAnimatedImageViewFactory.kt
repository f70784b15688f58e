/*
 * Supplies components for canvas nodes: creating by type always returns a new
 * SearchAgentAnimatedImageView, and creating by node uses the interface's default implementation.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

open class SearchAgentAnimatedImageViewFactory : Component.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return SearchAgentAnimatedImageView(context) as Component<View>
    }

    override fun create(context: CanvasContext, node: CanvasNode): Component<View> {
        return super.create(context, node)
    }
}
