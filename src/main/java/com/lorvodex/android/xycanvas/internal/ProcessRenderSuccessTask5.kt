/*
 * Invoked as a task, binds a rendered component tree either by data alone or by its node, decided
 * by the context's flag.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class ProcessRenderSuccessTask5(private val component: ComponentTree<out ViewGroup>) :
    () -> Unit {

    override fun invoke() {
        bindRenderedComponent()
    }

    private fun bindRenderedComponent() {
        // Exactly one branch runs per call: bindViewData when the canvas node is removed, else
        // bindViewNode with the tree's own node.
        if (component.context.isRemoveCanvasNode) {
            component.bindViewData()
        } else {
            component.bindViewNode(component.node)
        }
    }
}
