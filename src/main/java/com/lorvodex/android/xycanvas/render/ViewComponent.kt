/*
 * The simplest component: it registers as type "view" and backs its node with a bare Android View
 * created from the canvas context.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode

internal class ViewComponent(context: CanvasContext, node: CanvasNode?) : Component<View>(context, node) {

    override fun type(): String = "view"

    override fun createViewInstance(): View {
        return View(context.context)
    }

}
