/*
 * Applies a freshly built component tree onto the existing one, picking the diff path by the
 * context's kittLayout flag, and records which path ran as comp_diff_opt (1 or 0) on the
 * renderer's data-bind monitor. Only the second path replaces the renderer's root component.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasLayout
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.midenor.android.dsl.jsengine.log.Logger

/**
* 应用diff
*/
internal class RenderWithDiffNewApplyAction(
    private val canvasContext: CanvasContext,
    private val newComTree: ComponentTree<out View>,
    private val oldComponentTree: ComponentTree<out ViewGroup>,
    private val renderer: DslRendererImpl,
) : () -> Unit {
    override fun invoke() {
        if (canvasContext.kittLayout) {
            ComponentDiffManager().diff(newComTree, oldComponentTree)
            Logger.logDebug("ComponentDiffManager", message = ComponentDiffDoneMessage)
            renderer.dataBindPerfMonitor.recordExtraInfo(
                "comp_diff_opt",
                1
            )
        } else {
            ComponentDiffHelper().diff(newComTree, oldComponentTree, renderer.container)
            // The new tree is stored as the root through an unchecked cast; a CanvasLayout
            // container is then handed that root.
            renderer.rootComponent = newComTree as ComponentTree<out ViewGroup>
            if (renderer.rootComponent != null) {
                (renderer.container as? CanvasLayout)?.updateComponent(renderer.rootComponent!!)
            }
            renderer.dataBindPerfMonitor.recordExtraInfo(
                "comp_diff_opt",
                0
            )
        }
    }
}
