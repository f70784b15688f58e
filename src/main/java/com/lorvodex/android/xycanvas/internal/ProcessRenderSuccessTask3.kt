/*
 * When invoked, binds a rendered component tree, choosing data-only binding or node binding from a
 * flag on the tree's context.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class ProcessRenderSuccessTask3(private val component: ComponentTree<out ViewGroup>) :
    () -> Unit {

    override fun invoke() {
        bindRenderedComponent()
    }

    private fun bindRenderedComponent() {
        // With isRemoveCanvasNode true only bindViewData runs; otherwise the tree's node is bound,
        // so exactly one path runs per call.
        if (component.context.isRemoveCanvasNode) {
            component.bindViewData()
        } else {
            component.bindViewNode(component.node)
        }
    }
}
