/*
 * Deferred action that hands the finished component tree to the configured callback's
 * onRenderSuccess; nothing happens when no callback is set.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.render.ComponentTree

internal class RenderInnerNewSuccessCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val tree: ComponentTree<out ViewGroup>
) : Function0<Unit> {
    
    override fun invoke() {
        callbackConfig.callback?.onRenderSuccess(tree)
    }
}
