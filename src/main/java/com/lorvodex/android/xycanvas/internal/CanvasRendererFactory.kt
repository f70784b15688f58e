/*
 * Builds DslRenderer instances through a chain of create overloads that fill in defaults and end
 * in DslRendererImpl. The three-argument overload adds a DummyCanvasContainer and passes on to the
 * container overload. That overload passes an empty factory map to the map overload, which wraps
 * the map in a CanvasViewFactory and uses an empty bizName and no render engine. Only the overload
 * that takes a ready Component.Factory accepts a bizName and a DslRenderEngine. Every overload
 * checks PatchProxy first, so a supported proxy result cuts the chain short at that step.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.DummyCanvasContainer
import com.lorvodex.android.xycanvas.RendererFactory
import com.lorvodex.android.xycanvas.data.RenderInitConfig
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.render.CanvasViewFactory
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import kotlin.reflect.KClass

internal class CanvasRendererFactory constructor() : RendererFactory {

  override fun create(
    context: Context,
    template: Template,
    initConfig: RenderInitConfig?
  ): DslRenderer {
    val result = PatchProxy.proxy3Para(context, template, initConfig, this,
        CanvasRendererFactory::class.java, 69246)
    if (result.isSupported) {
      return result.result as DslRenderer
    }
    // A call without a container gets a DummyCanvasContainer and then runs through two more
    // overloads, so it ends up with an empty component factory map, an empty bizName and a null
    // render engine.
    return create(context, template, DummyCanvasContainer(), initConfig)
  }

  override fun create(
    context: Context,
    template: Template,
    container: CanvasContainer,
    initConfig: RenderInitConfig?
  ): DslRenderer {
    val result = PatchProxy.proxy4Para(context, template, container, initConfig, this,
        CanvasRendererFactory::class.java, 69248)
    if (result.isSupported) {
      return result.result as DslRenderer
    }
    // emptyMap() selects the map overload, so the CanvasViewFactory built there starts with no
    // registered component factories.
    return create(context, template, container, emptyMap(), initConfig)
  }

  override fun create(
    context: Context,
    template: Template,
    container: CanvasContainer,
    componentFactory: Component.Factory,
    bizName: String,
    initConfig: RenderInitConfig?,
    renderEngine: DslRenderEngine?
  ): DslRenderer {
    val result = PatchProxy.proxy(arrayOf<Any?>(context, template, container, componentFactory, bizName,
        initConfig, renderEngine), this, CanvasRendererFactory::class.java, 69250)
    if (result.isSupported) {
      return result.result as DslRenderer
    }
    // Arguments are passed through unchanged, but DslRendererImpl takes the component factory
    // before the template, so the order differs from this method's parameters.
    return DslRendererImpl(context, container, componentFactory, template, bizName, initConfig,
        renderEngine)
  }

  override fun create(
    context: Context,
    template: Template,
    container: CanvasContainer,
    componentFactories: Map<String, KClass<out Component.Factory>>,
    initConfig: RenderInitConfig?
  ): DslRenderer {
    val result = PatchProxy.proxy5Para(context, template, container, componentFactories, initConfig,
        this, CanvasRendererFactory::class.java, 69252)
    if (result.isSupported) {
      return result.result as DslRenderer
    }
    // toMutableMap makes a new map, so CanvasViewFactory receives a mutable copy and any change it
    // makes does not reach the caller's map.
    val realFactories: MutableMap<String, KClass<out Component.Factory>> = componentFactories.toMutableMap()
    val componentFactory: Component.Factory = CanvasViewFactory(realFactories)

    // This path has no way to set a business name or render engine, so it passes an empty string
    // and null.
    return DslRendererImpl(context, container, componentFactory, template, "",
        initConfig, null)
  }
}
