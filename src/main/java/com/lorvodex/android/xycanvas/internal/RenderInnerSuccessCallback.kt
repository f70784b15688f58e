/*
 * Deferred action that hands the rendered component tree to the configured callback's
 * onRenderSuccess; it is skipped when the callback is null.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig

internal class RenderInnerSuccessCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val tree: ComponentTree<out ViewGroup>
) : Function0<Unit> {
    
    override fun invoke() {
        callbackConfig.callback?.onRenderSuccess(tree)
    }
}
