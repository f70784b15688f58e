/*
 * Renders a template synchronously in two steps: it parses the JSON data into a CanvasNode and
 * builds a root ComponentTree, then builds the Android views, applies an optional theme and binds
 * node data. await is the entry point and calls performParseAndBuild first. A failure in that
 * first step is recorded as a failed flow in both monitors and then rethrown. Each stage's time is
 * measured with measureTime and sent to both DSLRenderMonitorWrapper and DslPerfMonitor. The later
 * view, theme and bind stages sit outside that try, so their exceptions pass through without a
 * failure event.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.CanvasNodeParseUtils
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

internal class ComponentAwait(
  private val canvasContext: CanvasContext,
  private val template: Template,
  private val monitor: DSLRenderMonitorWrapper,
  private val perfMonitor: DslPerfMonitor,
  private val parser: CanvasNodeParser,
  private val jsonValue: JsonValue,
  private val componentFactory: Component.Factory
) {

  companion object {
    private const val TAG = "ComponentAwait"
  }

  @TryCatchReviewed
  private fun performParseAndBuild(): ComponentTree<out ViewGroup> {
    val result = PatchProxy.proxy0Para(this, ComponentAwait::class.java, 69305)
    if (result.isSupported) {
      return result.result as ComponentTree<out ViewGroup>
    }
    val node: CanvasNode
    try {
      node = CanvasNodeParseUtils.parseCanvasNode(
        canvasContext, this.template, jsonValue, this.parser, this.monitor, this.perfMonitor
      )
    } catch (e: RuntimeException) {
      val errMsg = "subscribe template(${template.name}_${template.version}) error=${e.message}}"
      val details = "templateLocalPath=${template.localPath}, jsonMap=${jsonValue.value}"
      Logger.logError(TAG, e) { "msg=$errMsg, detailed=$details" }
      throw CanvasException("sync parse template error msg=$errMsg", e, details)
    }
    try {
      // measureTime yields the block's result together with its elapsed cost, destructured here
      // into the root component and timeCost.
      val (rootComponent,timeCost) = measureTime {
        componentFactory.create(
          canvasContext, node
        )
      }
      this.monitor.event(RenderStage.BuildComponentTreeStage, timeCost)
      this.perfMonitor.recordSubStageCost("build_component_tree_stage", timeCost)
      // require throws IllegalArgumentException, a RuntimeException, so a root that is not a
      // ComponentTree is caught below and wrapped in CanvasException.
      require(rootComponent is ComponentTree<*>) {
        "Root of component should be ComponentTree, " +
            "but was: ${rootComponent::class.java.name}"
      }
      // Only the root gets the template reference and the root flag, and this happens after the
      // type check so both are set on a ComponentTree.
      rootComponent.internalTemplate = template
      rootComponent.isRootComponent = true
      return rootComponent as ComponentTree<out ViewGroup>
    } catch (e: RuntimeException) {
      // The parse step's CanvasException is thrown before this try, so only errors from the
      // factory, the monitors, require or the root setup are wrapped here.
      throw CanvasException("create CanvasViewTreeAwait error: ${e.message}", e)
    }
  }

  /**
   * 等待模板解析（DSL层） 以及创建出相应的Component无View树 （Component层）
   */
  @TryCatchReviewed
  fun await(theme: Theme?): ComponentTree<out ViewGroup> {
    val result = PatchProxy.proxy1Para(theme, this, ComponentAwait::class.java, 69301)
    if (result.isSupported) {
      return result.result as ComponentTree<out ViewGroup>
    }
    val component: ComponentTree<out ViewGroup>
    try {
      // Both monitors open their flow before parsing, so the success or failure events below are
      // recorded in a flow that has already started.
      monitor.flowStart()
      perfMonitor.flowStart()
      perfMonitor.recordExtraInfo("use_sync_render", 1)

      component = performParseAndBuild()

      // 组件树创建成功，统计耗时
      monitor.flowAdded("nodeCreateSuccess")
      perfMonitor.flowAdded("node_create_time")
    } catch (e: Throwable) {
      // A missing message is recorded as the text "null", and the original exception is rethrown
      // unchanged after both monitors record the failure.
      monitor.flowAdded("nodeCreateFailed", "${e.message ?: "null"}")
      perfMonitor.error(2, "${e.message ?: "null"}")
      throw e
    }

    // View building runs only after the component tree exists, and the tree's views must exist
    // before a theme is applied or data is bound to them.
    val (_, viewTreeCost) = measureTime {
      return@measureTime component.buildAndroidView()
    }
    this.monitor.event(RenderStage.BuildViewTreeStage, viewTreeCost)
    this.perfMonitor.recordSubStageCost("build_view_tree_stage", viewTreeCost)

    // The theme is applied before data binding, and a null theme skips this step with no other
    // effect.
    if (theme != null) {
      component.applyTheme(theme)
    }

    val (_, bindViewCost) = measureTime {
      // The tree binds its own root node, the CanvasNode that performParseAndBuild passed to the
      // component factory.
      component.bindViewNode(component.node)
    }
    this.monitor.event(RenderStage.BindComponentDataStage, bindViewCost)
    this.perfMonitor.recordSubStageCost("bind_component_data_stage", bindViewCost)

    return component
  }
}
