/*
 * Deferred action that passes a render error to the configured callback; when the callback is null
 * it silently does nothing.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.data.RenderCallbackConfig

internal class RenderInnerFailureCallback(
    private val callbackConfig: RenderCallbackConfig,
    private val error: Throwable
) : Function0<Unit> {
    
    override fun invoke() {
        callbackConfig.callback?.onRenderFailure(error)
    }
}
