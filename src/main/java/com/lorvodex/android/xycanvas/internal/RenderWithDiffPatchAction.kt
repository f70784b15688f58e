/*
 * Patches a new canvas node into an existing component tree, using a diff manager built from the
 * tree's context and the renderer's component factory, with the tree's current node as the old
 * side.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree

/**
* 用 DslDiffManager 将新节点 patch 到组件树
*/
internal class RenderWithDiffPatchAction(
    private val componentTree: ComponentTree<out ViewGroup>,
    private val renderer: DslRendererImpl,
    private val newCanvasNode: CanvasNode,
) : () -> Unit {
    override fun invoke() {
        val diffManager = DslDiffManager(componentTree.context, renderer.componentFactory)
        // The tree itself, cast to Component<View>, serves as the patch target.
        diffManager.patch(componentTree.node, newCanvasNode, componentTree as Component<View>)
    }
}
