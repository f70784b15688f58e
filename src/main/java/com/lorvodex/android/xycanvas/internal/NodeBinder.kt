/*
 * Defers binding a CanvasNode onto its ComponentTree: the pair's first element is the tree, and
 * the second is the node passed to bindViewNode when this is invoked.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.robust.PatchProxy
import kotlin.Pair
import kotlin.jvm.internal.Lambda

class NodeBinder(private val pair: Pair<ComponentTree<out ViewGroup>, CanvasNode>) : Lambda<Unit>(0),
        () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, NodeBinder::class.java, 70701)) {
            return
        }
        pair.first.bindViewNode(pair.second)
    }
}
