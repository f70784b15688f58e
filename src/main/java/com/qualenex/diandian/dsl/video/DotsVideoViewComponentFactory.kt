/*
 * Creates a DotsVideoViewComponent for every requested type string, ignoring the type, and casts
 * it to Component<View> for the renderer.
 */
package com.qualenex.diandian.dsl.video

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DotsVideoViewComponentFactory : Component.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return DotsVideoViewComponent(context) as Component<View>
    }
}
