/*
 * Builds a XYSparkBlurViewComponent for every type string it receives, and leaves node-based
 * creation to the interface's default implementation.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

class XYSparkBlurViewComponentFactory : Component.Factory {

    override fun create(context: CanvasContext, type: String): Component<View> {
        return XYSparkBlurViewComponent(context) as Component<View>
    }

    override fun create(context: CanvasContext, nodeRef: CanvasNode): Component<View> {
        return super.create(context, nodeRef)
    }
}
