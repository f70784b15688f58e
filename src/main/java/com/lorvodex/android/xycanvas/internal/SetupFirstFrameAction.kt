/*
 * Defers the renderer's first-frame handling for the given tree until the action is invoked.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

/**
* 首帧回调
*/
internal class SetupFirstFrameAction(
    private val renderer: DslRendererImpl,
    private val component: ComponentTree<out ViewGroup>,
) : () -> Unit {
    override fun invoke() {
        renderer.onFirstFrameRendered(component)
    }
}
