/*
 * Declares four create overloads that build a DslRenderer from a Context and a Template. They
 * differ in whether a CanvasContainer, a component factory instance or a map of factory classes, a
 * business name and a render engine are supplied. The companion get returns the shared factory
 * from XYCanvas.
 */
package com.lorvodex.android.xycanvas

import android.content.Context
import com.lorvodex.android.xycanvas.data.RenderInitConfig
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.reflect.KClass

interface RendererFactory {
    fun create(
        context: Context, template: Template, container: CanvasContainer,
        componentFactory: Component.Factory, bizName: String = "",
        initConfig: RenderInitConfig? = null, renderEngine: DslRenderEngine? = null
    ): DslRenderer

    fun create(
        context: Context,
        template: Template,
        container: CanvasContainer,
        initConfig: RenderInitConfig? = null
    ): DslRenderer

    /**
     * The only overload that takes no CanvasContainer.
     */
    fun create(
        context: Context,
        template: Template,
        initConfig: RenderInitConfig? = null
    ): DslRenderer

    /**
     * Factories are given as KClass objects keyed by String rather than as instances.
     */
    fun create(
        context: Context, template: Template, container: CanvasContainer,
        componentFactories: Map<String, KClass<out Component.Factory>>,
        initConfig: RenderInitConfig? = null
    ): DslRenderer

    companion object {
        fun get(): RendererFactory {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 57375)
            // When the proxy result is supported, its value is cast and returned in place of the
            // factory held by XYCanvas.
            if (result.isSupported) {
                return result.result as RendererFactory
            }
            return XYCanvas.get().rendererFactory
        }
    }
}
