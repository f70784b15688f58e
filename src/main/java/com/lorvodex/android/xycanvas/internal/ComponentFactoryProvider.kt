/*
 * Creates a new RendererComponentFactory on each invoke, combining the view factory from the
 * XYCanvas singleton with the renderer's own templateComponentFactory.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

class ComponentFactoryProvider(
        private val renderer: DslRendererImpl)
    : Lambda<RendererComponentFactory>(0), () -> RendererComponentFactory {
    override fun invoke(): RendererComponentFactory {
        val proxy = PatchProxy.proxy0Para(this, ComponentFactoryProvider::class.java, 70678)
        if (proxy.isSupported) {
            return proxy.result as RendererComponentFactory
        }
        // The arguments go in this order: the shared view factory first, then the
        // template-specific factory.
        return RendererComponentFactory(
                XYCanvas.get().getViewFactory(),
                renderer.templateComponentFactory
        )
    }
}
