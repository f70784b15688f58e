/*
 * Defers a render failure report: on invoke it passes the stored Throwable to
 * config.callback.onRenderFailure, and skips the call when callback is null.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class RenderFailureCallbackInvokerTwo(private val config: RenderCallbackConfig, private val error: Throwable) : Lambda<Unit>(0),
        () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, RenderFailureCallbackInvokerTwo::class.java, 70738)) {
            return
        }
        config.callback?.onRenderFailure(error)
    }
}
