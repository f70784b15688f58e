/*
 * Builds a first-frame-rendered text from the component tree's template name, which is read when
 * invoked, not at construction.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class FirstFrameRenderedMessage(private val component: ComponentTree<out ViewGroup>) :
    () -> String {

    override fun invoke(): String {
        return "CanvasRenderer(${component.template.name}) first frame rendered."
    }
}
