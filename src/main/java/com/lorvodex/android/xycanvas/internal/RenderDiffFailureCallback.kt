/*
 * Deferred action that forwards a diff-render error to the configured callback, and does nothing
 * when no callback is set.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.data.RenderCallbackConfig

internal class RenderDiffFailureCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val error: Throwable
) : Function0<Unit> {
    
    override fun invoke() {
        callbackConfig.callback?.onRenderFailure(error)
    }
}
