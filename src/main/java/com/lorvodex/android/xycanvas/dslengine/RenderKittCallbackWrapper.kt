/*
 * Wraps a render callback so that it always receives a non-null map, falling back to the original
 * render data, and logs any exception the callback throws instead of letting it escape.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.midenor.android.dsl.jsengine.log.Logger

internal class RenderKittCallbackWrapper ( private val callback: (Int, Map<String, Any?>?) -> Unit,
                                           private val renderData: Map<String, Any?>,
                                           private val jsCard: DslJSTemplateCard): (Int, Map<String, Any?>?) -> Unit {
    override fun invoke(code: Int, data: Map<String,Any?>?) {
        try {
            // Code 0 with null data takes the else branch, so the callback gets 0 and renderData.
            if(code == 0 && data != null) {
                callback(0, data)
            } else {
                callback(code, renderData)
            }
        } catch (throwable: Throwable) {
            Logger.logError("DslRenderEngine", throwable, message = RenderKittCallbackFailure(jsCard, throwable))
        }
    }
}
