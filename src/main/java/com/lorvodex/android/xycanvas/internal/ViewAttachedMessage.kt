/*
 * Builds, when invoked, an attach log line identifying the tree by its hashCode and whether it is
 * the root.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree

/**
* 节点挂载成功
*/
internal class ViewAttachedMessage(
    private val component: ComponentTree<out ViewGroup>,
) : () -> String {
    override fun invoke(): String {
        return "onViewAttachedToWindow rootComponent=" + component.hashCode() + " isRootComponent=" + component.isRootComponent
    }
}
