/*
 * Reads the renderer's xyCanvas.enableAsyncMessage flag each time it is invoked, so the answer
 * follows the current canvas setting, not a captured value.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class AsyncEnableProvider(private val renderer: DslRendererImpl) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, AsyncEnableProvider::class.java, 70591)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return renderer.xyCanvas.enableAsyncMessage
    }
}
