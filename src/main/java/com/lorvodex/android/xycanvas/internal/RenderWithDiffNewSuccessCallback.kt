/*
 * Reports success with the renderer's root component as it is at call time; when a callback is
 * set, the root must be non-null by then.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.data.RenderCallbackConfig

/**
* renderWithDiffNew 成功回调
*/
internal class RenderWithDiffNewSuccessCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val renderer: DslRendererImpl,
) : () -> Unit {
    override fun invoke() {
        callbackConfig.callback?.onRenderSuccess(renderer.rootComponent!!)
    }
}
