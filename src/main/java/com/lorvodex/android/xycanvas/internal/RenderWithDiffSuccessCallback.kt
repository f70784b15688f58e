/*
 * Reports success with the tree captured at construction rather than the renderer's current root;
 * with no callback set, nothing runs.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.render.ComponentTree

/**
* renderWithDiff 成功回调
*/
internal class RenderWithDiffSuccessCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val componentTree: ComponentTree<out ViewGroup>,
) : () -> Unit {
    override fun invoke() {
        callbackConfig.callback?.onRenderSuccess(componentTree)
    }
}
