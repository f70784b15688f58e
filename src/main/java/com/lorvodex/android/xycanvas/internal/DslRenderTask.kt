/*
 * Renders one template synchronously into an Android view hierarchy. It reuses a cached component
 * tree or builds a new one from the template and JSON data, then creates views, optionally
 * pre-binds data, applies the theme, binds data, and on the kitt path with front layout also
 * measures and lays out the root. renderAwait drives these steps in order and records each stage's
 * cost on the DslPerfMonitor. The steps share the useComponentTreeCache flag, the viewCache map
 * and canvasContext.isEnableViewPreCreate. When view reuse or pre-bound data fails, the code turns
 * pre-creation off, clears the cache and rebuilds, so rendering still completes.
 */
package com.lorvodex.android.xycanvas.internal

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.exception.PreLoadParseException
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.android.xycanvas.kitt.preload.IDslViewProvider
import com.lorvodex.android.xycanvas.monitor.ComponentTreeStatistic
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.XYViewMeasureFunction
import com.lorvodex.android.xycanvas.widget.CanvasYogaLayout
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.facebook.yoga.YogaNodeFactory
import com.midenor.android.dsl.jsengine.log.Logger

import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.HashMap

/**
 * Holds the inputs for a single render. viewCache maps a component nid to a preloaded view entity;
 * the task may clear that map in place when reuse fails.
 */
internal class DslRenderTask(
    private val canvasContext: CanvasContext,
    internal val template: Template,
    private val jsonValue: Any,
    private val componentFactory: Component.Factory,
    private val viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>?,
    private val bizName: String,
    private val dataId: String? = null,
    private val viewProvider: IDslViewProvider? = null,
    private val renderRecorder: DslRenderRecorder? =null
){


    /**
     * Set by renderAwait only when a cached tree is passed in; createComponentView reads it to
     * hand each reused node the current context before its view is attached.
     */
    private var useComponentTreeCache = false


    /**
     * Builds or reuses the tree, then runs view creation, pre-binding, theme and data binding in
     * that order, because binding needs views and the theme must be applied before binding. The
     * root is returned with an unchecked cast to Component<View>.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun renderAwait(
        perfMonitor: DslPerfMonitor,
        theme: Theme?,
        cacheComponent: ComponentTree<*>? = null
    ): Component<View> {
        // Starts the flow timer; the flowAdded call below measures tree acquisition from this
        // point.
        perfMonitor.flowStart()
        perfMonitor.recordExtraInfo("use_sync_render", 1)

        val root: ComponentTree<*>
        if (cacheComponent != null) {
            // Must be set before buildView runs, because createComponentView checks it on every
            // node.
            useComponentTreeCache = true
            // On the kitt path only the root is given the new context here. On the non-kitt reuse
            // path, every node is given the new context here.
            if (canvasContext.kittLayout) {
                //赋值context
                cacheComponent.context = canvasContext
            } else {
                // Walks the whole cached tree, since nodes other than the root may still hold an
                // earlier render's context.
                assignContext(cacheComponent)
            }
            perfMonitor.recordExtraInfo("comp_tree_cache", 1)
            perfMonitor.recordExtraInfo("use_json_cache", 1)
            Logger.logInfo("DslPreLoad:") {
                "DslRenderTask|ComponentTree复用成功｜${template.name}_${template.version}_${cacheComponent.dataId}"
            }
            // A reused tree keeps its template and root marking from its first build, so those are
            // not set again here.
            root = cacheComponent
        } else {
            //1. 构建Component组件树
            root = buildComponent(perfMonitor)
            //赋值Root Component Template 给DslView
            root.internalTemplate = template
            // Marks only the freshly built root.
            root.isRootComponent = true
            perfMonitor.recordExtraInfo("comp_tree_cache", 0)
        }

        // Records the time since flowStart under node_create_time, covering either the reuse
        // branch or buildComponent.
        perfMonitor.flowAdded("node_create_time")

        //2. 创建View组件树
        buildView(root, perfMonitor)

        // 预先解析数据
        if (DslExpUtils.enablePreBindData() && !canvasContext.kittLayout) {
            // Runs only on the non-kitt path and only when the experiment switch allows it;
            // measureTime returns a pair whose second value is the elapsed cost.
            perfMonitor.recordSubStageCost(
                "pre_bind_component_data_stage",
                measureTime {
                    preBindData(root)
                }.second
            )
        }
        if (theme != null) {
            //3. 设置主题
            root.applyTheme(theme)
        }
        //4. 绑定数据到View
        bindData(root, perfMonitor)

        //kitt开启且 canvasContext.frontLayout，在渲染链路后计算kitt布局
        if (canvasContext.kittLayout && canvasContext.frontLayout && root is DslComponent<*>) {
            // Layout is computed here only when kitt layout, front layout and a DslComponent root
            // all hold; otherwise this method does not measure anything.
            calculateLayout(
                widthMeasureSpec = canvasContext.widthMeasureSpec,
                heightMeasureSpec = canvasContext.heightMeasureSpec,
                rootComponent = root as DslComponent<out View>, perfMonitor = perfMonitor
            )
        }


        return root as Component<View>
    }


    /**
     * build Component Tree : Component 初始化
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun buildComponent(perfMonitor: DslPerfMonitor): ComponentTree<*> {
        //加载模板
        val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(
            template = template
        ) { oldStage, newStage, cost ->
            //记录各埋点内部细化子阶段
            if (newStage == "use_json_cache") {
                // The use_json_cache stage goes in as an extra-info value, the same key
                // renderAwait sets to 1 on the reuse path; every other stage is recorded as a
                // sub-stage cost.
                perfMonitor.recordExtraInfo(newStage, cost)
            } else {
                perfMonitor.recordSubStageCost(newStage, cost)
            }
        }
        // Passed to the creator, which fills the counts while building; they are read only after
        // createComponentWithData returns.
        val statistic = ComponentTreeStatistic()
        val creator = ComponentTreeCreator(
            canvasContext,
            componentFactory,
            statistic,
            renderRecorder
        )
        // dataId may be null; it is passed through unchanged.
        val result = creator.createComponentWithData(
            templateInfo,
            jsonValue,
            dataId
        )
        perfMonitor.recordExtraInfo("all_comp_count", statistic.allCompCount)
        perfMonitor.recordExtraInfo("leaf_comp_count", statistic.leafCompCount)
        perfMonitor.recordExtraInfo("comp_tree_depth", statistic.compTreeDepth)

        //埋点数据细化
        perfMonitor.recordExtraInfo("parse_expr_count", statistic.parseExprCount)
        return result
    }

    /**
     * build Android View 树
     */
    fun buildView(componentTree: ComponentTree<*>, perfMonitor: DslPerfMonitor) {
        // The kitt path returns early and never reaches the try/catch below, so an exception
        // thrown by createKittView leaves this method.
        if (canvasContext.kittLayout && componentTree is DslComponent<*>) {
            perfMonitor.recordSubStageCost(
                "build_view_tree_stage",
                measureTime {
                    // Only logs; the actual cache checks happen per component inside
                    // createKittView.
                    if (canvasContext.isEnableViewPreCreate && !viewCache.isNullOrEmpty()) {
                        Logger.logInfo("DslPreLoad:") {
                            "DslRenderTask|视图复用｜${template.name}_${template.version}"
                        }
                    }
                    createKittView(
                        componentTree as DslComponent<out View>,
                        viewCache,
                        viewProvider,
                        renderRecorder
                    )
                }.second
            )
            return
        }
        //判断是否支持预加载View复用
        if (canvasContext.isEnableViewPreCreate && !viewCache.isNullOrEmpty()) {
            // Reuse goes through the try/catch because a cached entry may not fit the current
            // tree; the catch falls back to a full build.
            try {
                perfMonitor.recordSubStageCost(
                    "build_view_tree_stage",
                    measureTime {
                        createComponentView(componentTree, viewCache)
                    }.second
                )
                Logger.logInfo("DslPreLoad:") {
                    "DslRenderTask|视图复用成功｜${template.name}_${template.version}"
                }
            } catch (e: Throwable) {
                Logger.logError("DslPreLoad:", e) {
                    "DslRenderTask|视图复用异常｜${e.message}｜${template.name}_${template.version}"
                }
                // Tracks the reuse failure with code -2, then disables reuse for this context.
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    template.localPath,
                    canvasContext.bizName,
                    -2,
                    "DslRenderTask|视图复用异常|${e.message}",
                    e
                )
                // Clearing the flag and the shared map also stops bindData and any later
                // createKittView call on this context from using the pre-created views.
                canvasContext.isEnableViewPreCreate = false
                viewCache.clear()
                //兜底复原：创建View，继续渲染
                perfMonitor.recordSubStageCost(
                    "build_view_tree_stage",
                    measureTime {
                        // Rebuilds the whole tree's views from the root instead of resuming
                        // partway.
                        componentTree.buildAndroidView()
                    }.second
                )
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(
                        template, "DslRenderTask|视图复用异常｜${e.message}"
                    )
                }
            }
            return
        }
        // With no usable cache, pre-creation is switched off for the context, so later steps never
        // take the cached-view branch.
        canvasContext.isEnableViewPreCreate = false
        perfMonitor.recordSubStageCost(
            "build_view_tree_stage",
            measureTime {
                componentTree.buildAndroidView()
            }.second
        )
    }

    /**
     * Sets the context on the node and then, depth first, on every descendant; a ComponentTree
     * whose children are null is treated as a leaf.
     */
    private fun assignContext(component: Component<out View>) {
        component.context = canvasContext
        if (component is ComponentTree<*> && component.children != null) {
            component.children!!.forEach {
                assignContext(it as Component<out View>)
            }
        }
    }

    /**
     * Creates views depth first, parent before children. A nid found in viewPool reuses both the
     * view and the yoga node; a miss builds a new view and makes sure a yoga node exists. A parent
     * that is a CanvasYogaLayout then adds each child's view and yoga node.
     */
    private fun createComponentView(
        component: Component<out View>,
        viewPool: HashMap<String, DslPreLoadManager.DslViewCacheEntity>
    ) {
        if (useComponentTreeCache) {
            component.context = canvasContext
        }
        // Lookup is by nid, so two components sharing an nid would receive the same cached entity.
        val cacheEntity = viewPool[component.nid]
        if (cacheEntity != null) {
            component.yogaNode = cacheEntity.yogaNode
            component.viewCacheEntity = cacheEntity
            (component as Component<View>).onViewCreated(cacheEntity.dslView)
        } else {
            component.buildAndroidView()
            if (component.yogaNode == null) {
                component.yogaNode = YogaNodeFactory.create()
            }
            (component as Component<View>).onViewCreated(component.view!!)
        }

        // Links the yoga node back to its view; on a reuse hit this is the cached view passed to
        // onViewCreated.
        component.yogaNode?.setData(component.view)

        if (component is ComponentTree<*>) {
            // A container's size comes from yoga measuring its children, so any measure function
            // on it is removed.
            component.yogaNode?.setMeasureFunction(null)
            component.children!!.forEach {
                createComponentView(it as Component<View>, viewPool)

                if (component.view is CanvasYogaLayout && component.yogaNode != null && component.view != null) {
                    it as Component<View>
                    if (it.view != null && it.yogaNode != null) {
                        // A child with yoga children of its own is measured by yoga; a leaf child
                        // gets XYViewMeasureFunction scaled by its context's yogaScale.
                        if (it.yogaNode!!.childCount > 0) {
                            it.yogaNode!!.setMeasureFunction(null)
                        } else {
                            it.yogaNode!!.setMeasureFunction(
                                XYViewMeasureFunction(
                                    it.context.yogaScale
                                )
                            )
                        }
                        (component.view as CanvasYogaLayout).addView(
                            it.view,
                            it.yogaNode
                        )
                        // Appending at the current child count keeps yoga child order equal to the
                        // order of the component's children.
                        component.yogaNode!!.addChildAt(it.yogaNode, component.yogaNode!!.childCount)
                    }
                }
            }
        }
    }

    // Apply template defined component attrs
    fun setComponentTypedAttrs(component: DslComponent<out View>, perfMonitor: DslPerfMonitor) {
        // Times the recursive attribute assignment under parse_comp_attrs_stage.
        perfMonitor.recordSubStageCost(
            "parse_comp_attrs_stage",
            measureTime {
                parseComponentAttrsInner(component)
            }.second
        )
    }

    /**
     * Sets typedAttrs to the component's attributeMap without parsing, then does the same for
     * every child, depth first; a component with no children ends the recursion.
     */
    fun parseComponentAttrsInner(component: DslComponent<out View>) {
        //直接使用全量Attrs
        component.typedAttrs = component.attributeMap
        if (component.children.size > 0) {
            for (childComp in component.children) {
                parseComponentAttrsInner(childComp as DslComponent<out View>)
            }
        }
    }


    // Bind data ahead of build view
    fun preBindData(component: Component<out View>) {
        // Pre-binds each node from its own attributeMap, parent before children.
        component.preBindData(component.attributeMap)
        if (component is ComponentTree<*> && component.children != null) {
            component.children!!.forEach {
                preBindData(it as Component<out View>)
            }
        }
    }



    // Bind data to render view
    @TryCatchReviewed
    private fun bindData(component: Component<out View>, perfMonitor: DslPerfMonitor) {
        // Catches only PreLoadParseException. On that exception it turns pre-creation off, clears
        // the view cache, tracks code -3 and binds exactly once more. A second failure, or any
        // other exception, leaves this method.
        try {
            perfMonitor.recordSubStageCost(
                "bind_component_data_stage",
                measureTime {
                    component.bindViewData()
                }.second
            )
        } catch (preExp: PreLoadParseException) {
            Logger.logError("DslPreLoad:", preExp.originError) {
                "DslRenderTask|预绑定数据异常｜${preExp.originError.message}"
            }
            component.context.isEnableViewPreCreate = false
            viewCache?.clear()
            // Takes the template from the component's context, not from the task, for error
            // tracking.
            val template = component.context.template
            DslRenderErrorMonitor.track(
                template.name,
                template.version,
                template.localPath,
                bizName,
                -3,
                preExp.originError.message.toString(),
                preExp.originError
            )
            //重新bindData
            perfMonitor.recordSubStageCost(
                "bind_component_data_stage",
                measureTime {
                    // Retries binding on the same root after the cache has been dropped.
                    component.bindViewData()
                }.second
            )
        }
    }

    companion object {

        /**
         * Builds the root measure specs from the parent specs and the root's own layout width and
         * height, then lays the root out at (0, 0) with its measured size. The elapsed time in
         * milliseconds is recorded as measure_layout_cost.
         */
        internal fun calculateLayout(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
            rootComponent: DslComponent<out View>,
            perfMonitor: DslPerfMonitor
        ) {
            val start = SystemClock.elapsedRealtime()
            rootComponent.measure(
                DslKittUtils.createRootMeasureSpec(
                    widthMeasureSpec, rootComponent.layoutParams.layoutWidth
                ),
                DslKittUtils.createRootMeasureSpec(
                    heightMeasureSpec, rootComponent.layoutParams.layoutHeight
                )
            )
            rootComponent.layout(
                0, 0, rootComponent.measuredWidth, rootComponent.measuredHeight
            )
            perfMonitor.recordCost(
                "measure_layout_cost",
                SystemClock.elapsedRealtime() - start
            )
        }

        /**
         * Returns the view for this component and recursively adds its children's views. A
         * provider view is tried first but rejected if it already has a parent (tracked as -1067).
         * Without one, the pre-create cache is consulted, and otherwise buildAndroidView creates
         * the view.
         */
        internal fun createKittView(
            component: DslComponent<out View>,
            viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>?,
            viewProvider: IDslViewProvider? = null,
            renderRecorder: DslRenderRecorder? = null
        ): View {
            if(XYCanvas.get().isDebug && DslRenderRecorder.enableRenderRecorder() && renderRecorder != null){
                renderRecorder.onStartTimestamp(component.type())
            }
            var view = viewProvider?.getView(component.context.template.name, component.type())
            if(view != null && view.parent != null){
                DslRenderErrorMonitor.track(
                    component.context.template.name,
                    component.context.template.version,
                    -1067,
                    "Engine复用view异常，parent!=null,type=${component.type()}"
                )
                view = null
            }
            if (view == null) {
                val supportCustomPreCreate = component.supportCustomPreCreate()
                val hitCache =
                    component.context.isEnableViewPreCreate && viewCache != null && !viewCache.isNullOrEmpty()
                // The cache is consulted when the component does not support custom pre-create, or
                // when the template cache entity's bizReusedOpt1112 is true. For example, with
                // supportCustomPreCreate true and that flag false, the view is always built fresh.
                view = if (!supportCustomPreCreate || TemplateCacheManager.fetchTemplateCacheEntity(
                        component.internalTemplate
                    ).bizReusedOpt1112 == true) {
                    // A hit needs pre-creation enabled, a non-empty cache and an entry for this
                    // nid; a missing nid falls back to building.
                    if (hitCache) {
                        val cacheEntity = viewCache!![component.nid]
                        if (cacheEntity != null) {
                            if (supportCustomPreCreate) {
                                Logger.logInfo("DslPreLoad:") {
                                    "DslRenderTask|命中自定义组件cache type=${component.type()}｜${component.internalTemplate.name}_${component.internalTemplate.version}"
                                }
                            }
                            component.viewCacheEntity = cacheEntity
                            (component as DslComponent<View>).onViewCreated(cacheEntity.dslView)
                            cacheEntity.dslView
                        } else {
                            component.buildAndroidView()
                        }
                    } else {
                        component.buildAndroidView()
                    }
                } else {
                    component.buildAndroidView()
                }
            }else{
                (component as DslComponent<View>).onViewCreated(view)
            }

            // Layout components cast their own view to ViewGroup and append each child's view in
            // children order.
            if (component is DslLayoutComponent<*>) {
                val children = component.children
                for (child in children) {
                    val childView = createKittView(child as DslComponent<out View>, viewCache, viewProvider,renderRecorder)
                    (view as ViewGroup).addView(childView)
                }
            }else{
                // The recorder's end event is emitted here only for non-layout components.
                if(XYCanvas.get().isDebug && DslRenderRecorder.enableRenderRecorder() && renderRecorder != null){
                    renderRecorder.onEnd("createView", component.type())
                }
            }
            // Asserts non-null, so a null result from buildAndroidView would throw here.
            return view!!
        }
    }

}
