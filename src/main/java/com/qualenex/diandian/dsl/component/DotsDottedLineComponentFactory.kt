/*
 * Creates a new dotted-line component on each call; the requested type string is not read.
 */
package com.qualenex.diandian.dsl.component

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DotsDottedLineComponentFactory : Component.Factory {
    override fun create(context: CanvasContext, type: String): Component<View> {
        return DotsDottedLineComponent(context)
    }
}
