/*
 * Reports a captured render error to the config's callback when invoked; if no callback is set,
 * the ?. call makes the invocation do nothing.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class RenderFailureCallbackInvoker(private val config: RenderCallbackConfig, private val error: Throwable) : Lambda<Unit>(0),
        () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, RenderFailureCallbackInvoker::class.java, 70731)) {
            return
        }
        config.callback?.onRenderFailure(error)
    }
}
