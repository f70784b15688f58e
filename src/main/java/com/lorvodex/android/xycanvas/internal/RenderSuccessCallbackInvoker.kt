/*
 * Defers the success report for a finished render: on invoke it passes the ComponentTree from the
 * pair to config.callback.onRenderSuccess.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.robust.PatchProxy
import kotlin.Pair
import kotlin.jvm.internal.Lambda

class RenderSuccessCallbackInvoker(private val config: RenderCallbackConfig, private val pair: Pair<ComponentTree<out ViewGroup>, CanvasNode>) : Lambda<Unit>(0),
        () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, RenderSuccessCallbackInvoker::class.java, 70711)) {
            return
        }
        // Only the tree in pair.first reaches the callback, and a null callback turns this into a
        // no-op.
        config.callback?.onRenderSuccess(pair.first)
    }
}
