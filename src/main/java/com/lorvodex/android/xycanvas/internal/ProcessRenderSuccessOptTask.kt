/*
 * Runs the optimized bind step when invoked, passing the component tree's own node to its
 * bindViewNodeOpt with no branching or checks.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class ProcessRenderSuccessOptTask(private val component: ComponentTree<out ViewGroup>) :
    () -> Unit {

    override fun invoke() {
        bindRenderedComponentOpt()
    }

    private fun bindRenderedComponentOpt() {
        component.bindViewNodeOpt(component.node)
    }
}
