/*
 * Parses a JSON template into a root ComponentTree, builds its Android view hierarchy and emits
 * that tree once to an RxJava subscriber. On subscribe, performParseAndBuild produces the
 * component tree, then views are built either fresh or by reusing preloaded views and Yoga nodes
 * from a cache keyed by component nid. If reuse fails, pre-creation is switched off on the shared
 * context, the cache is cleared and the whole tree is rebuilt fresh. When enabled, node data is
 * then pre-bound. Each stage reports its cost to both monitors, and any failure is reported as
 * nodeCreateFailed and passed to onError.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View
import android.view.ViewGroup

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.CanvasNodeParseUtils
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.XYViewMeasureFunction
import com.lorvodex.android.xycanvas.widget.CanvasYogaLayout
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.facebook.yoga.YogaNodeFactory
import com.midenor.android.dsl.jsengine.log.Logger

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.HashMap

/**
 * When viewCache is null or empty, or the context has pre-creation turned off, subscribe builds
 * every view from scratch and never reads the cache.
 */
internal class ComponentObservable(
    private val canvasContext: CanvasContext,
    val template: Template,
    private val monitor: DSLRenderMonitorWrapper,
    private val perfMonitor: DslPerfMonitor,
    private val parser: CanvasNodeParser,
    private val jsonValue: JsonValue,
    private val componentFactory: Component.Factory,
    private val viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>? = null
): ObservableOnSubscribe<ComponentTree<out ViewGroup>> {

    companion object {
        private const val TAG: String = "ComponentObservable"
    }

    //前置绑定在view 复用后执行
    private fun preBindViewNode(component: Component<out View>) {
        // Walks depth-first with each parent before its children, and only descends into
        // ComponentTree nodes whose children list is non-null.
        component.preBindViewNode(component.node)
        if (component is ComponentTree<*> && component.children != null) {
            for (childComponent: Component<*> in component.children) {
                preBindViewNode(childComponent)
            }
        }
    }

    /**
     * The async schedule is ended on both monitors before the flow starts, and use_sync_render is
     * recorded as 0 to tag this as the asynchronous path.
     */
    @TryCatchReviewed
    override fun subscribe(emitter: ObservableEmitter<ComponentTree<out ViewGroup>>) {
        try {
            perfMonitor.endAsyncThreadSchedule()
            monitor.endAsyncThreadSchedule()
            perfMonitor.flowStart()
            monitor.flowStart()
            perfMonitor.recordExtraInfo("use_sync_render", 0)

            // parse json template
            val componentTree = performParseAndBuild()
            // Recorded only after parsing and component creation both return without throwing.
            monitor.flowAdded("nodeCreateSuccess")
            perfMonitor.flowAdded("node_create_time")

            // create android view
            Component.componentCnt = 0

            // Reuse runs only when the context flag is on and the cache holds at least one entry;
            // componentCnt was just reset so the count logged below covers only this build.
            if (canvasContext.isEnableViewPreCreate && !viewCache.isNullOrEmpty()) {
                try {
                    val costTime = measureTime { createView(componentTree, viewCache) }
                    monitor.event(RenderStage.BuildViewTreeStage, costTime.second)
                    perfMonitor.recordSubStageCost("build_view_tree_stage", costTime.second)
                    Logger.logError("DslPreLoad:") {
                        "${TAG}|视图复用成功｜${template.name}_${template.version}"
                    }
                } catch (t: Throwable) {
                    Logger.logError("DslPreLoad:", t) {
                        "${TAG}|视图复用异常｜${t.message}｜${template.name}_${template.version}"
                    }
                    // Turning the flag off on the shared context and clearing the cache means
                    // later renders with this context skip reuse as well.
                    canvasContext.isEnableViewPreCreate = false
                    viewCache.clear()
                    DslRenderErrorMonitor.track(
                        template.name,
                        template.version,
                        template.localPath,
                        canvasContext.bizName,
                        -2,
                        "${TAG}|视图复用异常|${t.message}",
                        t
                    )
                    if (XYCanvas.get().isDebug) {
                        DslDebugUtil.addErrorMsg(template, "${TAG}|视图复用异常｜${t.message}")
                    }
                    // The fallback rebuilds the whole tree with buildAndroidView rather than the
                    // cache-aware createView.
                    val costTime = measureTime { componentTree.buildAndroidView() }
                    monitor.event(RenderStage.BuildViewTreeStage, costTime.second)
                    perfMonitor.recordSubStageCost("build_view_tree_stage", costTime.second)
                }
            } else {
                // The flag is cleared even when the only reason is an empty cache, so this context
                // stops attempting reuse afterwards.
                canvasContext.isEnableViewPreCreate = false
                val costTime = measureTime { componentTree.buildAndroidView() }
                monitor.event(RenderStage.BuildViewTreeStage, costTime.second)
                perfMonitor.recordSubStageCost("build_view_tree_stage", costTime.second)
            }
            // Runs after views exist, so pre-binding always sees reused or freshly built views.
            if (DslExpUtils.enablePreBindData()) {
                val costTime = measureTime { preBindViewNode(componentTree) }
                monitor.event(RenderStage.PreBindComponentDataStage, costTime.second)
                perfMonitor.recordSubStageCost("pre_bind_component_data_stage", costTime.second)
            }
            Logger.logError(TAG) {
                "templateId=${template.name}_${template.version} buildViewCnt=${Component.componentCnt}"
            }
            // Exactly one tree is emitted, followed by completion.
            emitter.onNext(componentTree)
            emitter.onComplete()
        } catch (exception: CanvasException) {
            monitor.flowAdded("nodeCreateFailed", exception.message ?: "null")
            perfMonitor.error(
                2,
                exception.message ?: "null",
                exception.details
            )
            emitter.onError(exception)
        } catch (throwable: Throwable) {
            monitor.flowAdded("nodeCreateFailed", throwable.message ?: "null")
            perfMonitor.error(
                2,
                throwable.message ?: "null"
            )
            emitter.onError(throwable)
        }
    }

    /**
     * Recurses through the tree. On a cache hit for the component's nid it adopts the cached Yoga
     * node and view; on a miss it builds the view and creates a Yoga node if none exists. Either
     * way the view is then stored as the Yoga node's data.
     */
    private fun createView(component: Component<out View>, viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>) {
        component.internalTemplate = template
        val viewCacheEntity = viewCache[component.nid]
        if (viewCacheEntity != null) {
            component.yogaNode = viewCacheEntity.yogaNode
            component.viewCacheEntity = viewCacheEntity
            (component as Component<View>).onViewCreated(viewCacheEntity.dslView)
        } else {
            component.buildAndroidView()
            if (component.yogaNode == null) {
                component.yogaNode = YogaNodeFactory.create()
            }
            (component as Component<View>).onViewCreated(component.view!!)
        }
        component.yogaNode?.setData(component.view)

        if (component is ComponentTree<*>) {
            // A container is sized by Yoga from its children, so any measure function on its own
            // node is removed.
            component.yogaNode?.setMeasureFunction(null)
            component.children.forEach {
                createView(it, viewCache)
                // A child is attached only when the parent's view is a CanvasYogaLayout and both
                // have a view and a Yoga node; otherwise it is built but left detached.
                if (component.view is CanvasYogaLayout
                    && component.yogaNode != null
                    && it.view != null && it.yogaNode != null) {
                    // Nodes with Yoga children are laid out by Yoga; leaves get a measure function
                    // scaled by the child's context yogaScale, so they measure their own view.
                    if (it.yogaNode!!.childCount > 0) {
                        it.yogaNode!!.setMeasureFunction(null)
                    } else {
                        it.yogaNode!!.setMeasureFunction(XYViewMeasureFunction(it.context.yogaScale))
                    }
                    (component.view as CanvasYogaLayout).addView(it.view, it.yogaNode)
                    // Appending at the current childCount keeps Yoga child order the same as the
                    // children list and the addView order.
                    component.yogaNode!!.addChildAt(it.yogaNode, component.yogaNode!!.childCount)
                }
            }
        }
    }

    // 解析+构建ComponentTree
    @TryCatchReviewed
    private fun performParseAndBuild(): ComponentTree<out ViewGroup> {
        // parse json template
        val root: CanvasNode
        // Only RuntimeException is caught here; it is logged and rethrown as CanvasException whose
        // details hold the template's local path and the raw JSON value.
        try {
            root = CanvasNodeParseUtils.parseCanvasNode(
                canvasContext, template, jsonValue, parser, monitor, perfMonitor
            )
        } catch (exception: RuntimeException) {
            val errorMsg = "subscribe template(${template.name}_${template.version}) error=${exception.message}}"
            val detailedErrorMsg = "templateLocalPath=${template.localPath}, jsonMap=${jsonValue.value}"
            Logger.logError(TAG,  exception) { "msg=$errorMsg, detailed=$detailedErrorMsg"}
            throw CanvasException("async parse template error msg=$errorMsg", exception, detailedErrorMsg)
        }
        // create component tree
        try {
            // measureTime returns a pair whose first is the block's result and second its cost,
            // which is reported to both monitors.
            val costTime = measureTime { componentFactory.create(canvasContext, root)}
            monitor.event(RenderStage.BuildComponentTreeStage, costTime.second)
            perfMonitor.recordSubStageCost("build_component_tree_stage", costTime.second)
            return (costTime.first as Component<*>).also {
                // A non-tree root makes require throw IllegalArgumentException, which the catch
                // below wraps into a CanvasException.
                require(it is ComponentTree<*>) { "Root of component should be ComponentTree, but was: ${it::class.java.name}" }
                it.internalTemplate = template
                // Only the root gets isRootComponent set; child components keep whatever the
                // factory gave them.
                it.isRootComponent = true
            } as ComponentTree<out ViewGroup>
        } catch (exception: RuntimeException) {
            throw CanvasException(
                "create CanvasViewTreeAsync error: ${exception.message}",
                exception
            )
        }
    }
}
