/*
 * Renders one DSL template into a tree of components, attaches that tree to a CanvasContainer, and
 * updates it when new data arrives. The constructor picks a node parser type once, and that choice
 * routes every later request. render, renderAwait and databind take the older parser paths; the
 * kitt and CanvasNodeOpt requests build the tree with DslRenderTask or CreateComponentObservable
 * and apply data updates by diffing against the live tree. The renderer holds shared state across
 * calls: rootComponent, viewCache, disableViewPreLoad, opt2478 and a BehaviorSubject of
 * CREATING/READY statuses. Lookups, tracking and action-handler registration wait on that subject
 * for a READY tree. Async builds run on the framework executor and finish on the main thread, and
 * failures on the newer paths fall back to a full renderInner.
 */
package com.lorvodex.android.xycanvas.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasLayout
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.JsonValue.Companion.asJsonValue
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.data.RenderInitConfig
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.lorvodex.android.xycanvas.dslengine.DslPostEvent
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.event.OnClickListener
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.exception.DslDataBindError
import com.lorvodex.android.xycanvas.exception.PreLoadParseException
import com.lorvodex.android.xycanvas.exception.TemplateNotIdenticalError
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.kitt.message.DslMessageCenter
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.android.xycanvas.monitor.ComponentTreeStatistic
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.monitor.DslPreloadMonitor
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.preload.DslCacheProvider
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.rxscheduler.AndroidHighPrioritySchedulers
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.android.xycanvas.track.DslTrackProxy
import com.lorvodex.android.xycanvas.utils.CanvasNodeParseUtils
import com.lorvodex.android.xycanvas.utils.NextDrawListener
import com.lorvodex.android.xycanvas.utils.RenderOptParseUtil
import com.lorvodex.android.xycanvas.utils.forceOpt2478
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.android.xycanvas.utils.getTemplateBiz
import com.lorvodex.android.xycanvas.utils.mapEvalOpt2456Value
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.observerFirstLayout
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one template and the state of its latest render. Each render call replaces rootComponent
 * and later publishes a READY status, so one instance can render successive data sets for the same
 * template into the same container.
 */
open class DslRendererImpl(
    private val context: Context,
    container: CanvasContainer,
    internal val templateComponentFactory: Component.Factory,
    override val template: Template,
    internal val bizName: String,
    private val initConfig: RenderInitConfig?,
    internal val renderEngine: DslRenderEngine?
) : DslRenderer {

    /**
     * Pairs a built tree with its status. CREATING always carries a null tree and READY a non-null
     * one. componentObservable() relies on this to unwrap READY entries with !!.
     */
    class ComponentStatus(val component: ComponentTree<out ViewGroup>?, val status: Status) {
        /**
         * Both statuses are singleton objects, so the READY filter in componentObservable()
         * compares them by identity.
         */
        sealed class Status {
            object CREATING : Status()
            object READY : Status()
        }

        companion object {
            /**
             * Pushed before each build starts. Because the subject replays only its latest value,
             * a subscriber that arrives mid-build sees CREATING, which is filtered out, and waits
             * for the next READY instead of acting on the previous tree.
             */
            fun creating() = ComponentStatus(null, Status.CREATING)

            /**
             * The only way this class builds a READY status. It is used solely by
             * notifyComponentReady.
             */
            fun ready(component: ComponentTree<out ViewGroup>) = ComponentStatus(component, Status.READY)
        }
    }

    /**
     * Replaced by setCanvasContainer. Every render path attaches its finished tree to whichever
     * container is current at that moment.
     */
    internal var container: CanvasContainer = container
        private set

    internal val xyCanvas = XYCanvas.get()

    /**
     * Wraps the framework executor as an Rx scheduler. renderInner and renderInnerNew pass it to
     * subscribeOn, so their tree building runs on that executor and not on the calling thread.
     */
    private val scheduler = xyCanvas.executor.let { Schedulers.from(it) }

    /**
     * The BehaviorSubject hands its latest status to each new subscriber. onNext is called from
     * whatever thread starts a render as well as from the main thread, and toSerialized keeps
     * those concurrent emissions from interleaving.
     */
    private val componentObservable: Subject<ComponentStatus> =
        BehaviorSubject.create<ComponentStatus>().toSerialized()

    /**
     * Keyed by action name, so registering a second handler under the same name replaces the
     * first. The map outlives individual trees; notifyComponentReady re-applies every entry to
     * each new tree when synchronous registration is enabled.
     */
    private val actionHandlerMap by lazy { ConcurrentHashMap<String, ActionHandler>() }

    /**
     * Read when the perf monitors are built in init and when debug labels are added. Its value at
     * that moment is what the monitors receive.
     */
    internal var templateBizTeam = ""

    /**
     * Passed into both perf monitors at construction and shown in debug labels as
     * "useNewOptParse".
     */
    internal var renderOptParsePath = ""

    /**
     * True when initConfig asks for scrollListOpt or sets reusedOpt1112 to true. It selects the
     * autofill view cache and is one condition for the component-tree cache in renderAwaitNew and
     * renderWithDiffNew.
     */
    private var scrollListOpt = false

    /**
     * When true, the JsonObject entry points forward the raw JsonObject without converting it to
     * JsonValue. renderWithDiffNew then peeks the component-tree cache and refills the view pool
     * instead of polling.
     */
    private var reusedOpt1112 = false

    /**
     * Supplied by initConfig. While it is null, the component-tree cache is never read or
     * refilled, even when every other cache condition holds.
     */
    private var cacheProvider: DslCacheProvider? = null

    /**
     * Fixed in init. It decides which pipeline render, renderAwait, databind and renderWithDiff
     * use and whether useRenderOpt reports true.
     */
    private val nodeParserType: NodeParserType

    /**
     * Null only when the parser type falls to the default branch and the template is kitt. The
     * paths that dereference it with !! are therefore reached only when a parser was created.
     */
    private var normalParser: CanvasNodeParser? = null

    /**
     * renderMonitor tracks first renders; databindMonitor is built with an extra trailing 1 and
     * tracks later data updates and diffs.
     */
    private val renderMonitor: DSLRenderMonitorWrapper
    private val databindMonitor: DSLRenderMonitorWrapper

    /**
     * Same split as the monitors above: the fifth constructor argument is 0 for the render monitor
     * and 1 for the data-bind monitor.
     */
    internal val renderPerfMonitor: DslPerfMonitor
    internal val dataBindPerfMonitor: DslPerfMonitor

    /**
     * Volatile because setCallback may run on any thread, while success and failure are delivered
     * from the render paths, mostly on the main thread.
     */
    @Volatile
    private var callback: DslRenderer.RenderCallback? = null

    /**
     * Written only by processRenderSuccessOpt. setCanvasContainer, setTheme and the fallback in
     * postDslEvent read this field rather than rootComponent.
     */
    private var component: ComponentTree<out ViewGroup>? = null

    /**
     * Only ever set to true, after a failure in renderInnerNew. From then on, no render or diff in
     * this instance consults the preloaded view cache.
     */
    private var disableViewPreLoad = false

    /**
     * True from the start of renderInnerNew's async build until its success or failure handler
     * runs. While it is set and diffTimeSeqFix is on, renderWithDiffNew skips the diff and does a
     * full render instead.
     */
    @Volatile
    private var isRendering = false

    /**
     * Created lazily by getJSCard under a lock on this renderer, and only for JS templates that
     * have a render engine.
     */
    private var jsTemplateCard: DslJSTemplateCard? = null

    /**
     * Copy of renderPerfMonitor.evalOpt2478 from the last render that chose a view-cache mode. The
     * diff paths copy it into dataBindPerfMonitor, so data-update metrics carry the same value as
     * the render that built the tree.
     */
    private var opt2478 = 0

    /**
     * The most recently built tree. The async paths write it from the executor thread in doOnNext,
     * before the main-thread success handler runs, so lookups can see it before it is attached.
     */
    internal var rootComponent: ComponentTree<out ViewGroup>? = null

    internal var trackProxy: DslTrackProxy? = null

    /**
     * Set only on the main thread in renderInner's success handler. findComponentByTagOnUI
     * therefore sees only trees from that path, and only after they reach the main thread.
     */
    private var uiRootComponent: ComponentTree<out ViewGroup>? = null

    /**
     * Preloaded views keyed by string, fetched from DslPreLoadManager per render. It is cleared
     * when binding with preloaded views fails.
     */
    internal var viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>? = null

    /**
     * This block runs before parseRenderOptLevel below. Anything it caches in TemplateCacheManager
     * for this template is therefore already stored when the render-opt level is parsed.
     */
    init {
        initConfig?.let {
            it.bizRenderOpt?.let { bizRenderOpt ->
                TemplateCacheManager.cacheBizRenderOpt56(template, bizRenderOpt)
            }

            it.canvasNodeOpt?.let { canvasNodeOpt ->
                TemplateCacheManager.cacheBizCanvasNodeOpt(template, canvasNodeOpt)
            }

            // Example: scrollListOpt=false with reusedOpt1112=true gives true. With reusedOpt1112
            // null or false, only scrollListOpt counts.
            this.scrollListOpt = it.scrollListOpt || it.reusedOpt1112 == true
            TemplateCacheManager.cacheBizScrollListOpt(template, this.scrollListOpt)
            // A null reusedOpt1112 leaves the field false and caches nothing for it, unlike
            // scrollListOpt, which is cached even when false.
            it.reusedOpt1112?.let { reusedOpt ->
                this.reusedOpt1112 = reusedOpt
                TemplateCacheManager.cacheBizReusedOpt1112(template, reusedOpt)
            }

            this.cacheProvider = it.cacheProvider
        }

        // A parse failure never escapes the constructor. It is tracked with code -1038 and the
        // renderer falls back to EVALUATE_NODE_PARSER.
        this.nodeParserType = try {
            RenderOptParseUtil.parseRenderOptLevel(template, true, DslRendererParsePathCallback(this))
        } catch (throwable: Throwable) {
            DslRenderErrorMonitor.track(
                template.name, template.version, -1038,
                "DSL parseRenderOptLevel Error:${template.name}_${template.version},error:${throwable.message}",
                throwable
            )
            NodeParserType.EVALUATE_NODE_PARSER
        }

        // Both optimized tree types use the render-tree-opt parser. Any other type, including the
        // fallback above, gets the default parser, or null for kitt templates.
        this.normalParser = when (nodeParserType) {
            NodeParserType.EVAL_OPT_PARSER -> xyCanvas.nodeParserFactory.createAllEvalParseOpt()
            NodeParserType.RENDER_TREE_OPT_PARSER -> xyCanvas.nodeParserFactory.createRenderTreeOptParser()
            NodeParserType.VIEW_TREE_DIFF_OPT_PARSER -> xyCanvas.nodeParserFactory.createRenderTreeOptParser()
            else -> if (template.isKitt()) null else xyCanvas.nodeParserFactory.create()
        }

        // mapEvalOpt2456Value(nodeParserType, template) is computed the same way for all four
        // monitors, so render and data-bind metrics are tagged with the same level.
        this.renderMonitor = DSLRenderMonitorWrapper(
            RenderMonitor(
                template.name,
                template.version,
                mapEvalOpt2456Value(nodeParserType, template)
            )
        )

        this.databindMonitor = DSLRenderMonitorWrapper(
            RenderMonitor(
                template.name,
                template.version,
                mapEvalOpt2456Value(nodeParserType, template),
                1
            )
        )
        // Reads the template package from the DSL file, cached by md5. A null package is
        // tolerated: its tags are cached as null, and the last monitor argument becomes true
        // whenever the package or its opts2456 is missing.
        val templatePackage = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        XYCanvas.get().cacheTemplateTags(template.name, templatePackage?.templateTags)
        this.renderPerfMonitor = DslPerfMonitor(template.name, template.version, template.localPath, mapEvalOpt2456Value(nodeParserType, template), 0, renderOptParsePath, templateBizTeam,
            getTemplateBiz(template), template.isPreset, template.`package`?.isFusion() == true, templatePackage?.opts2456 == null)

        this.dataBindPerfMonitor = DslPerfMonitor(template.name, template.version, template.localPath, mapEvalOpt2456Value(nodeParserType, template), 1, renderOptParsePath, templateBizTeam,
            getTemplateBiz(template), template.isPreset, template.`package`?.isFusion() == true, templatePackage?.opts2456 == null)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. This and the properties
     * below are therefore not yet set while the first init block runs.
     */
    private var msgCenter = DslMessageCenter(this)

    private val preloadMonitor by lazy { DslPreloadMonitor() }

    val bizDataCache: HashMap<String, Any> by lazy { HashMap<String, Any>() }

    /**
     * The four providers below receive this renderer but run only on first access, after
     * construction finishes.
     */
    internal val componentFactory: Component.Factory by lazy(ComponentFactoryProvider(this))

    private val asyncEnable by lazy(AsyncEnableProvider(this))

    internal val dslTracker by lazy(DslTrackerProvider(this))

    internal val jsCardOwner by lazy(JsCardOwnerProvider(this))

    /**
     * Taken from the framework once at construction. executorSocBurstWithLimit invokes it outside
     * the rate-limit lock.
     */
    private val socBurstLambda: () -> Unit = xyCanvas.socBurstLambda

    /**
     * Placed after all other properties, so every field is initialized before the container can
     * call back into the lifecycle listener.
     */
    init {
        this.container.attachLifeCycle(DslRendererLifecycleListener(this))
    }

    /**
     * Returns the live concurrent map itself. Later registrations are visible through the returned
     * reference.
     */
    override fun getActionHandlers(): Map<String, ActionHandler> {
        return actionHandlerMap
    }

    /**
     * Does nothing before the first tree exists, because rootComponent is still null.
     */
    override fun notifyExposeEnd(duration: Long, recursive: Boolean) {
        rootComponent?.notifyExposeEnd(duration, recursive)
    }

    @TryCatchReviewed
    override fun notifyExposed(recursive: Boolean) {
        // Debug builds rethrow so the error surfaces. Release builds log it and track code -1023
        // without throwing.
        kotlin.runCatching {
            rootComponent?.notifyExposed(recursive)
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSL notifyExposed异常:${template.name}_${template.version},Error:${it.message}"
            Logger.logError(TAG, it) { errorMsg }
            DslRenderErrorMonitor.track(template.name, template.version, -1023, errorMsg, it)
        }
    }

    override fun track(componentTag: String?, pointId: Int) {
        // A null tag tracks on the renderer-level tracker right away. A tag waits for the next
        // READY tree and tracks on the component that carries it.
        if (componentTag == null) {
            dslTracker.track(pointId)
        } else {
            // take(1) ends the stream after the first match, and the unbound scope keeps it alive
            // until then. If the current tree lacks the tag, findComponent errors, and the failure
            // is only logged at debug level.
            findComponent(componentTag)
                .take(1)
                .autoDispose(ScopeProvider.UNBOUND)
                .subscribe({
                    it.track(pointId)
                }) {
                    Logger.logDebug(TAG, it) { "track $componentTag $pointId" }
                }
        }
    }

    /**
     * Only a DslComponent root supports type tracking. Other roots, or no root, make this a silent
     * no-op.
     */
    @TryCatchReviewed
    override fun trackByType(type: String, recursive: Boolean) {
        try {
            (rootComponent as? DslComponent)?.trackByType(type, recursive)
        } catch (e: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw e
            }
            val errorMsg = "DSL trackByType异常:${template.name}_${template.version},Error:${e.message}"
            Logger.logError(TAG, e) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1036, errorMsg, e)
        }

    }

    override fun registerTrackProxy(proxy: DslTrackProxy) {
        trackProxy = proxy
    }

    /**
     * Swapping containers re-attaches only the tree held in component. A tree held only in
     * rootComponent is not moved by this call.
     */
    override fun setCanvasContainer(container: CanvasLayout) {
        this.container = container
        component?.let {
            container.attachComponent(it)
        }
    }

    /**
     * Applies the theme to component, the tree set by processRenderSuccessOpt, not to
     * rootComponent.
     */
    @TryCatchReviewed
    override fun setTheme(theme: Theme) {
        kotlin.runCatching {
            this.component?.applyTheme(theme)
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            Logger.logError(TAG, it) {
                "setTheme ${it.message}"
            }
        }
    }

    override fun render(jsonValue: JsonValue, theme: Theme?, callbackConfig: RenderCallbackConfig?) {
        if (XYCanvas.get().isDebug) {
            DslPreviewDebugManager.reportRenderData(template.name, template.version, jsonValue.value)
        }
        // The !! dereference runs before the branch, so render requires a created parser on both
        // paths.
        val normalParser = normalParser!!
        // CANVAS_NODE_OPT renders through the non-kitt new pipeline with unspecified measure specs
        // (-1, -1). Every other type goes through the parser-based renderInner.
        if (nodeParserType == NodeParserType.CANVAS_NODE_OPT) {
            renderInnerNew(-1, -1, jsonValue, theme, callbackConfig, false)
        } else {
            renderInner(jsonValue, theme, normalParser, callbackConfig)
        }
    }

    override fun renderAwait(data: JsonObject, theme: Theme?, dataId: String?): Component<View>? {
        // With reusedOpt1112, the raw JsonObject goes to renderAwaitNew as Any, and debug
        // reporting happens there. Otherwise the data is converted and routed by parser type
        // below.
        if (reusedOpt1112) {
            return renderAwaitNew(dataId, data, -1, -1, theme, false)
        }
        return renderAwait(data.asJsonValue(), theme, dataId)
    }

    override fun renderAwait(jsonValue: JsonValue, theme: Theme?, dataId: String?): Component<View>? {
        // renderAwaitNew reports debug data itself, so the report below runs only for the other
        // branch, and data is reported once either way.
        if (nodeParserType == NodeParserType.CANVAS_NODE_OPT) {
            return renderAwaitNew(dataId, jsonValue, -1, -1, theme, false)
        }
        if (XYCanvas.get().isDebug) {
            DslPreviewDebugManager.reportRenderData(template.name, template.version, jsonValue.value)
        }
        return renderAwaitInner(jsonValue, theme)
    }

    /**
     * First half of a two-step render. It builds the tree synchronously on the calling thread and
     * sets rootComponent, but neither attaches the tree nor marks it READY. buildDslComponent must
     * be called afterwards for both.
     */
    @TryCatchReviewed
    override fun parseDslComponent(
        jsonValue: JsonValue, widthMeasureSpec: Int, heightMeasureSpec: Int, theme: Theme?, dataId: String?,
        asyncLayout: Boolean
    ): Component<View>? {
        Logger.logDebug(TAG) { "parseDslComponent $this" }
        return kotlin.runCatching {
            if (XYCanvas.get().isDebug) {
                DslPreviewDebugManager.reportRenderData(
                    template.name,
                    template.version,
                    jsonValue.value
                )
            }
            renderPerfMonitor.layoutEngineType = 2
            renderPerfMonitor.isStepRender = true
            renderPerfMonitor.flowStart()
            // Pushing CREATING here makes findComponent and registered handlers wait until
            // buildDslComponent publishes READY.
            componentObservable.onNext(ComponentStatus.creating())
            // Built as kitt with frontLayout=true. asyncLayout decides whether layout is computed
            // here or later in buildDslComponent.
            val contextImpl = createContext(widthMeasureSpec, heightMeasureSpec, true, asyncLayout, true)
            // Chooses the view-cache mode and records evalOpt2478 before DslRenderTask receives
            // viewCache on the next line.
            initViewCache(contextImpl)
            val renderTask = DslRenderTask(contextImpl, template, jsonValue, componentFactory, viewCache, bizName, dataId)
            val component = renderTask.buildComponent(renderPerfMonitor)
            // For kitt layouts the theme is applied before the typed attributes are set, and
            // applied again after buildView below.
            if (contextImpl.kittLayout) {
                theme?.let {
                    component.applyTheme(it)
                }
                renderTask.setComponentTypedAttrs((component as DslComponent), renderPerfMonitor)
            }
            renderPerfMonitor.flowAdded("node_create_time")
            // With async layout, layout is computed here on the calling thread, before views
            // exist. Synchronous layout is left to buildDslComponent, where it runs only if
            // frontLayout is passed.
            if (contextImpl.kittLayout && contextImpl.asyncLayout) {
                val yogaComponent = component as DslComponent
                DslRenderTask.calculateLayout(
                    DslKittUtils.createRootMeasureSpec(
                        contextImpl.widthMeasureSpec,
                        yogaComponent.layoutParams.layoutWidth
                    ),
                    DslKittUtils.createRootMeasureSpec(
                        contextImpl.heightMeasureSpec,
                        yogaComponent.layoutParams.layoutHeight
                    ),
                    yogaComponent,
                    renderPerfMonitor
                )
            }
            // Marks this tree as the template root so that later lookups and diffs treat it as the
            // top of the hierarchy.
            component.apply {
                this.internalTemplate = template
                this.isRootComponent = true
            }
            // Views are created only after the layout pass above, so on the async path the views
            // are built with layout already computed.
            renderTask.buildView(component, renderPerfMonitor)
            // Stored before the theme and tracker updates, so a concurrent lookup can already find
            // this tree before buildDslComponent attaches it.
            this.rootComponent = component as ComponentTree<out ViewGroup>
            theme?.let {
                component.applyTheme(it)
            }
            // The tracker receives the bound data and the CanvasNodeOpt flag (true), the same
            // values the other new-pipeline paths set.
            dslTracker.boundData = jsonValue
            dslTracker.setEnableCanvasNodeOpt(true)
            Logger.logDebug(TAG) { "parseDslComponent 3 $this" }
            return@runCatching component as Component<View>
        }.getOrElse {
            Logger.logError(TAG, it) { "parseDslComponent 4 $this ${it.message}" }
            // Any failure is tracked with code 3 on the render perf monitor and ends with null.
            // Debug builds also show an alert.
            renderPerfMonitor.error(3, it.message ?: "null")
            if (XYCanvas.get().isDebug) {
                DslDebugUtil.showErrorAlert(
                    context,
                    "parseDslComponent异常|${template.name}_${template.version}|error=${it.message}|${Log.getStackTraceString(it)}"
                )
            }
            return@getOrElse null
        }
    }

    override fun renderKitt(
        jsonValue: JsonValue,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme?,
        callbackConfig: RenderCallbackConfig?,
        frontLayout: Boolean
    ) {
        if (XYCanvas.get().isDebug) {
            DslPreviewDebugManager.reportRenderData(template.name, template.version, jsonValue.value)
        }
        renderPerfMonitor.layoutEngineType = 2
        // Kitt render without async layout. frontLayout decides whether processRenderSuccess
        // computes layout synchronously before attaching.
        renderInnerNew(widthMeasureSpec, heightMeasureSpec, jsonValue, theme, callbackConfig, true, false, frontLayout)
    }

    /**
     * The reusedOpt1112 choice mirrors renderAwait: the raw JsonObject goes straight to
     * renderWithDiffNew, otherwise the data is converted and routed by renderWithDiff.
     */
    override fun renderWithDiff(dataId: String?, data: JsonObject, theme: Theme?, callbackConfig: RenderCallbackConfig?) {
        if (reusedOpt1112) {
            renderWithDiffNew(dataId, data, theme, callbackConfig)
            return
        }
        renderWithDiff(data.asJsonValue(), theme, callbackConfig, dataId)
    }

    /**
     * Both kitt diff overloads converge on renderKittWithDiffInner; only the JsonObject one may
     * keep its raw form.
     */
    override fun renderKittWithDiff(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        value: JsonValue,
        callbackConfig: RenderCallbackConfig?,
        dataId: String?
    ) {
        renderKittWithDiffInner(widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
    }

    override fun renderKittWithDiff(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        value: JsonObject,
        callbackConfig: RenderCallbackConfig?,
        dataId: String?
    ) {
        // The JsonObject stays raw only with reusedOpt1112, matching renderKittAwait below.
        renderKittWithDiffInner(
            widthMeasureSpec, heightMeasureSpec,
            if (!reusedOpt1112) value.asJsonValue() else value, callbackConfig, dataId
        )
    }

    /**
     * Same as renderKitt but with asyncLayout=true, so layout is computed inside the build rather
     * than on the main thread.
     */
    override fun renderKittWithAsyncLayout(
        widthMeasureSpec: Int, heightMeasureSpec: Int, jsonValue: JsonValue, theme: Theme?,
        callbackConfig: RenderCallbackConfig?
    ) {
        renderPerfMonitor.layoutEngineType = 2
        renderInnerNew(widthMeasureSpec, heightMeasureSpec, jsonValue, theme, callbackConfig, true, true)
    }

    override fun renderKittAwait(
        jsonValue: JsonValue, widthMeasureSpec: Int, heightMeasureSpec: Int, theme: Theme?,
        dataId: String?, frontLayout: Boolean, forceNoCache: Boolean
    ): Component<View>? {
        return renderKittAwaitInner(jsonValue, widthMeasureSpec, heightMeasureSpec, theme, dataId, frontLayout, forceNoCache)
    }

    override fun renderKittAwait(
        data: JsonObject, widthMeasureSpec: Int, heightMeasureSpec: Int, theme: Theme?,
        dataId: String?, frontLayout: Boolean, forceNoCache: Boolean
    ): Component<View>? {
        return renderKittAwaitInner(
            if (!reusedOpt1112) data.asJsonValue() else data, widthMeasureSpec,
            heightMeasureSpec, theme, dataId, frontLayout, forceNoCache
        )
    }

    /**
     * Requires the container to be a DslKittContainer; otherwise the cast throws before any diff
     * starts. The container then reports to the data-bind perf monitor.
     */
    private fun renderKittWithDiffInner(
        widthMeasureSpec: Int, heightMeasureSpec: Int,
        value: Any, callbackConfig: RenderCallbackConfig?, dataId: String?
    ) {
        dataBindPerfMonitor.layoutEngineType = 2
        (container as DslKittContainer).renderPerfMonitor = dataBindPerfMonitor
        // The kitt flag and measure specs matter only if renderWithDiffNew falls back to a full
        // renderKitt.
        renderWithDiffNew(dataId, value, null, callbackConfig, widthMeasureSpec, heightMeasureSpec, true)
    }

    /**
     * Breadth-first search from the root. Example: a root whose children are A (with child B) and
     * C visits root, A, C, B, and returns at the first component whose type() matches.
     */
    @TryCatchReviewed
    override fun isContainsComponentByType(type: String): Boolean {
        return kotlin.runCatching {
            // An empty type returns false without walking. Because runCatching is inline, the
            // returns inside it exit the whole method.
            if (type.isEmpty()) return false
            rootComponent?.let {
                val componentQueue = LinkedList<Component<*>>()
                componentQueue.add(it)
                while (componentQueue.isNotEmpty()) {
                    // Removing from the head of the LinkedList gives first-in, first-out order,
                    // which is what makes the walk breadth-first.
                    val component = componentQueue.removeAt(0)
                    if (component.type() == type) {
                        return true
                    }
                    if (component is ComponentTree<*>) {
                        component.children.forEach { child -> componentQueue.add(child) }
                    }
                }
                return false
            }
            return false
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSL isContainsComponentByType 异常：${template.name}_${template.version}, Error:${it.message}"
            Logger.logError(TAG, it) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1022, errorMsg, it)
            false
        }
    }

    /**
     * Searches each READY tree as it arrives. A tree without the tag emits an error, and that
     * error ends the whole stream, so the subscriber receives no later trees.
     */
    override fun findComponent(tag: String): Observable<Component<View>> {
        return componentObservable()
            .flatMap {
                // Emissions come from the thread that published READY, or from the subscribing
                // thread when READY is replayed. Only delivery to the subscriber is moved to the
                // main thread.
                val component = findComponentInternal(tag, it)
                if (component == null) {
                    Observable.error<Component<View>>(NullPointerException("can't find component: $tag"))
                } else {
                    Observable.just(component)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    @TryCatchReviewed
    override fun findComponentByNid(nid: String): Component<View>? {
        return kotlin.runCatching {
            // Returns null before any tree exists. Otherwise it runs a depth-first search on the
            // current root.
            val tree = rootComponent ?: return null
            findComponentByNidInternal(nid, tree)
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSLfindComponentByNid异常:${template.name}_${template.version},Error:${it.message}"
            Logger.logError(TAG, it) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1021, errorMsg, it)
            null
        }
    }

    @TryCatchReviewed
    override fun findComponentByTag(tag: String): Component<View>? {
        return kotlin.runCatching {
            val tree = rootComponent ?: return null
            findComponentInternal(tag, tree)
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSL findComponentByTag异常:${template.name}_${template.version},Error:${it.message}"
            Logger.logError(TAG, it) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1021, errorMsg, it)
            null
        }
    }

    /**
     * Searches uiRootComponent, which only renderInner sets, on the main thread after the build.
     */
    @TryCatchReviewed
    override fun findComponentByTagOnUI(tag: String): Component<View>? {
        return kotlin.runCatching {
            val tree = uiRootComponent ?: return null
            findComponentInternal(tag, tree)
        }.getOrElse {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSL findComponentByTagOnUI异常:${template.name}_${template.version},Error:${it.message}"
            Logger.logError(TAG, it) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1021, errorMsg, it)
            null
        }
    }

    /**
     * The handler is stored first, so trees built later also receive it through
     * notifyComponentReady. The unbound subscription below re-applies it to every future READY
     * tree, and the subject's replay applies it to the current READY tree.
     */
    override fun registerActionHandler(actionName: String, handler: ActionHandler) {
        actionHandlerMap[actionName] = handler
        // Applies at once, without waiting for a thread hop, but only on the main thread and only
        // when synchronous registration is enabled.
        if (DslExpUtils.enableSyncHandlerRegistration(template) && ThreadUtil.isMainThread()) {
            rootComponent?.registerActionHandlerRecursive(actionName, handler)
        }
        componentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({
                it.registerActionHandlerRecursive(actionName, handler)
            }) {
                Logger.logDebug(TAG, it) { "registerActionHandler" }
            }
    }

    /**
     * The listener is installed on each READY tree whose component has the tag, and disposal
     * follows the caller's scope. The first tree missing the tag ends the stream with an error.
     */
    override fun injectClickEvent(scopeProvider: ScopeProvider, tag: String, listener: OnClickListener) {
        findComponent(tag).autoDispose(scopeProvider).subscribe({ component ->
            component.androidView.setOnClickListener {
                listener.onClick(component)
            }
        }) {
            Logger.logDebug(TAG, it) { "injectClickEvent $tag" }
        }
    }

    /**
     * Second half of parseDslComponent. It binds data, optionally computes layout, attaches the
     * tree and publishes READY. It returns null when no tree was parsed or on any failure outside
     * debug.
     */
    @TryCatchReviewed
    override fun buildDslComponent(frontLayout: Boolean): DslKittContainer? {
        if (rootComponent == null) {
            return null
        }
        Logger.logDebug(TAG) { "buildDslComponent $this" }
        try {
            val rootComponent = this.rootComponent!!
            try {
                // measureTime returns the block result and its cost. Only the cost is kept and
                // reported under BindComponentDataStage.
                val (_, bindCost) = measureTime {
                    rootComponent.bindViewData()
                }
                renderMonitor.event(RenderStage.BindComponentDataStage, bindCost)
                renderPerfMonitor.recordSubStageCost("bind_component_data_stage", bindCost)
            } catch (e: PreLoadParseException) {
                val errorMsg = "buildDslComponent PreLoadParseException:${template.name}_${template.version},error=${e.message}"
                Logger.logError(TAG, e) {
                    errorMsg
                }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.showErrorAlert(
                        context,
                        "${errorMsg}|${Log.getStackTraceString(e)}"
                    )
                }
            }
            val contextImpl = rootComponent.context
            // Synchronous layout runs only for kitt trees without async layout, and only when the
            // caller asks with frontLayout. The async case was already laid out in
            // parseDslComponent.
            if (contextImpl.kittLayout && !contextImpl.asyncLayout && frontLayout) {
                DslRenderTask.calculateLayout(
                    contextImpl.widthMeasureSpec, contextImpl.heightMeasureSpec,
                    rootComponent as DslComponent, renderPerfMonitor
                )
            }
            // Listeners are installed before the tree is attached, so the first draw and attach
            // events are not missed.
            setupCanvasView(rootComponent.androidView, rootComponent)
            renderMonitor.flowAdded("viewShowStart")
            renderPerfMonitor.flowAdded("view_show_start_time")
            container.attachComponent(rootComponent)
            if (XYCanvas.get().isDebug) {
                val extra = HashMap<String, Any>().apply {
                    this["EnablePreLoad"] =
                        !disableViewPreLoad && rootComponent.context.isEnableViewPreCreate && viewCache?.isNotEmpty() == true
                    this["isAwaitRender"] = false
                    this["bizTeam"] = templateBizTeam
                    this["useNewOptParse"] = renderOptParsePath
                }
                DslDebugUtil.addDebugLabel(
                    this,
                    container,
                    template,
                    rootComponent.context.yogaScale,
                    extra
                )
            }
            // READY is published last, after attachment, so waiting lookups and handler
            // registrations run against an attached tree.
            notifyComponentReady(rootComponent)
            Logger.logDebug(TAG) { "buildDslComponent 2 $this" }
            // A container that is not a DslKittContainer yields null even though the tree was
            // attached.
            return container as? DslKittContainer
        } catch (t: Throwable) {
            if (XYCanvas.get().isDebug) throw t
            val errorMsg = "DSL buildDslComponent异常:${template.name}_${template.version},error:${t.message}"
            DslRenderErrorMonitor.track(template.name, template.version, -1020, errorMsg, t)
            Logger.logError(TAG, t) {
                errorMsg
            }
            return null
        }
    }

    /**
     * Failures are tracked with code -1033 and never rethrown, even in debug builds.
     */
    @TryCatchReviewed
    override fun onDestroy() {
        kotlin.runCatching {
            (rootComponent as? DslComponent)?.destroy()
            // The JS template is destroyed only for kitt templates that have a card. getJSCard may
            // create the card here if none existed yet.
            if (template.isKitt() && getJSCard() != null) {
                renderEngine?.getJSContext()?.destroyTemplate(getJSCard()!!)
            }
        }.onFailure {
            val errorMsg = "dsl onDestroy异常：${template.name}_${template.version},errorMsg:" +
                    it.message
            Logger.logError("DslRender", it) {
                errorMsg
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1033, errorMsg, it)
        }
    }

    /**
     * Rate-limits the framework burst lambda across all renderer instances, because the lock and
     * timestamp live in the companion object.
     */
    private fun executorSocBurstWithLimit() {
        synchronized(lock) {
            val currentTime = System.currentTimeMillis()
            // Calls within 10000 ms of the last burst are skipped, the boundary included. Example:
            // a burst at 50000 blocks a call at 60000, while a call at 60001 runs and sets the
            // timestamp to 60001.
            if (currentTime - lastTimestamp <= LIMIT_INTERVAL) {
                Logger.logDebug(TAG) { "socBurst limit" }
                return
            }
            Logger.logDebug(TAG) { "socBurst" }
            lastTimestamp = currentTime
        }
        // Invoked outside the lock, so a slow burst does not block other renderers from checking
        // the limit.
        socBurstLambda()
    }

    /**
     * Picks the update path. Trees built by the new pipeline are diffed, VIEW_TREE_DIFF parsers
     * take renderWithDiff, and everything else rebinds through databindInner.
     */
    override fun databind(value: JsonValue, callbackConfig: RenderCallbackConfig?, dataId: String?) {
        val rootComponent = rootComponent
        // isRemoveCanvasNode is set only by createContext, so it marks trees built by the new
        // pipeline.
        if (rootComponent != null && rootComponent.context.isRemoveCanvasNode) {
            renderWithDiffNew(dataId, value, null, callbackConfig)
            return
        }

        if (nodeParserType == NodeParserType.VIEW_TREE_DIFF_OPT_PARSER) {
            renderWithDiff(value, null, callbackConfig)
            return
        }
        // The !! assumes a parser exists, which holds for every non-kitt template.
        databindInner(dataId, value, normalParser!!, callbackConfig)
    }

    internal fun cleanBizData() {
        bizDataCache.clear()
    }

    override fun setTrackCallback(callback: DslTrackCallback) {
        dslTracker.setTrackCallback(callback)
    }

    override fun setSyncTrack(syncTrack: Boolean) {
        dslTracker.setSyncTrack(syncTrack)
    }

    override fun setCallback(callback: DslRenderer.RenderCallback?) {
        this.callback = callback
    }

    override fun postDirectMsg(msg: DslDirectMsg) {
        msgCenter.postDirectMsg(msg)
    }

    /**
     * Returns null unless the template is a JS template and a render engine exists.
     */
    override fun getJSCard(): DslJSTemplateCard? {
        if (template.isJSTemplate() && renderEngine != null) {
            if (jsTemplateCard == null) {
                // Double-checked creation. The second null check inside the lock keeps two threads
                // from both creating a card.
                synchronized(this) {
                    if (jsTemplateCard == null) {
                        jsTemplateCard = DslJSTemplateCard(
                            template, this,
                            renderEngine.getIdByRender(this),
                            renderPerfMonitor,
                            renderEngine.getJSContext()
                        )
                        renderPerfMonitor.isJSTemplate = true
                    }
                }
            }
            return jsTemplateCard
        }

        return null
    }

    @TryCatchReviewed
    override fun postDslEvent(event: DslPostEvent) {
        kotlin.runCatching {
            // Falls back to component when no root exists. Events go only to contexts that are
            // CanvasContextImpl, and any other context drops the event.
            val component = (rootComponent ?: this.component)
            if (component != null && component.context is CanvasContextImpl) {
                (component.context as CanvasContextImpl).postDslEvent(event)
            }
        }.onFailure {
            if (XYCanvas.get().isDebug) throw it
            val errorMsg = "DSL postDslEvent Error:${template.name}_${template.version},error:${it.message}"

            DslRenderErrorMonitor.track(template.name, template.version, -1018, errorMsg, it)

            Logger.logError(TAG, it) {
                errorMsg
            }
        }
    }

    /**
     * Only VIEW_TREE_DIFF_OPT_PARSER reports true. CANVAS_NODE_OPT, which also diffs, does not.
     */
    override fun useRenderOpt(): Boolean {
        return nodeParserType == NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
    }

    /**
     * Called once per tree on its next draw, set up by setupCanvasView. It closes the
     * renderMonitor flow opened by the render.
     */
    internal fun onFirstFrameRendered(component: ComponentTree<out ViewGroup>) {
        renderMonitor.flowAdded("viewShowFinish")
        renderMonitor.flowEnd()
        Logger.logDebug(TAG, null, LogFilterMode.DEVICE_SAMPLE) {
            "onFirstFrameRendered $component"
        }
    }

    private fun processRenderFailure(t: Throwable) {
        // require throws IllegalArgumentException if called off the main thread, before the
        // callback is reached.
        require(Looper.getMainLooper() == Looper.myLooper()) { "required on main thread" }
        callback?.onRenderFailure(t)
    }

    /**
     * Main-thread finishing step shared by renderInner and renderInnerNew. It applies the theme,
     * binds data, lays out, attaches and calls back, but leaves publishing READY to the caller.
     */
    @TryCatchReviewed
    private fun processRenderSuccess(rootComponent: ComponentTree<out ViewGroup>, theme: Theme?) {
        require(Looper.getMainLooper() == Looper.myLooper()) { "required on main thread" }
        theme?.let {
            rootComponent.applyTheme(it)
        }
        // Binding may consume preloaded views. If that parse fails, the catch below retries the
        // bind without them.
        try {
            val (_, bindCost) = measureTime {
                rootComponent.bindViewData()
            }
            renderMonitor.event(RenderStage.BindComponentDataStage, bindCost)
            renderPerfMonitor.recordSubStageCost("bind_component_data_stage", bindCost)
        } catch (preLoadException: PreLoadParseException) {
            rootComponent.context.isEnableViewPreCreate = false
            viewCache?.clear()
            val template = rootComponent.context.template
            DslRenderErrorMonitor.track(
                template.name, template.version, template.localPath,
                bizName, -3, "${preLoadException.originError.message}",
                preLoadException.originError
            )
            val (_, bindCost) = measureTime {
                rootComponent.bindViewData()
            }
            renderMonitor.event(RenderStage.BindComponentDataStage, bindCost)
            renderPerfMonitor.recordSubStageCost("bind_component_data_stage", bindCost)
            if (XYCanvas.get().isDebug) {
                DslDebugUtil.showErrorAlert(
                    context,
                    "PreLoadParseException|${template.name}_${template.version}|error=${preLoadException.message}|${Log.getStackTraceString(
                        preLoadException
                    )}"
                )
            }
        }
        val contextImpl = rootComponent.context
        // Synchronous kitt layout runs here only when the context was created with frontLayout and
        // without async layout.
        if (contextImpl.kittLayout && !contextImpl.asyncLayout && contextImpl.frontLayout) {
            DslRenderTask.calculateLayout(
                contextImpl.widthMeasureSpec, contextImpl.heightMeasureSpec,
                rootComponent as DslComponent, renderPerfMonitor
            )
        }
        setupCanvasView(rootComponent.androidView, rootComponent)
        renderMonitor.flowAdded("viewShowStart")

        renderPerfMonitor.flowAdded("view_show_start_time")

        (container as? DslKittContainer)?.renderPerfMonitor = renderPerfMonitor

        // Attached after the container receives the perf monitor above, so attach-time
        // measurements go to the render monitor.
        container.attachComponent(rootComponent)
        if (XYCanvas.get().isDebug) {
            val extra = HashMap<String, Any>().apply {
                this["opt_level"] = mapEvalOpt2456Value(nodeParserType, template)
                this["EnablePreLoad"] =
                    !disableViewPreLoad && rootComponent.context.isEnableViewPreCreate && viewCache?.isNotEmpty() == true
                this["isAwaitRender"] = false
                this["bizTeam"] = templateBizTeam
                this["useNewOptParse"] = renderOptParsePath
            }
            DslDebugUtil.addDebugLabel(
                this,
                container,
                template,
                rootComponent.context.yogaScale,
                extra
            )
        }

        // Only the instance callback is invoked here. Callers deliver any per-call callbackConfig
        // themselves.
        callback?.onRenderSuccess(rootComponent)
    }

    /**
     * Lighter variant of processRenderSuccess. It stores the tree in component, records the bind
     * cost under BindComponentDataStageOpt, and has no preload retry, layout pass or debug label.
     */
    private fun processRenderSuccessOpt(
        rootComponent: ComponentTree<out ViewGroup>,
        theme: Theme?
    ) {
        // Assigned before the main-thread check, so component holds the new tree even if require
        // then throws.
        component = rootComponent

        require(Looper.getMainLooper() == Looper.myLooper()) { "required on main thread" }
        theme?.let {
            rootComponent.applyTheme(it)
        }
        val (_, bindCost) = measureTime {
            rootComponent.bindViewData()
        }
        renderMonitor.event(RenderStage.BindComponentDataStageOpt, bindCost)

        setupCanvasView(rootComponent.androidView, rootComponent)
        renderMonitor.flowAdded("viewShowStart")

        container.attachComponent(rootComponent)
        callback?.onRenderSuccess(rootComponent)
    }

    private fun setupCanvasView(view: View, component: ComponentTree<out ViewGroup>) {
        // One-shot hook for the view's next draw that closes the render timing flow.
        NextDrawListener.onNextDraw(view) {
            onFirstFrameRendered(component)
        }

        // The listener is never removed. It forwards every attach and detach of the root view to
        // the component for as long as the view lives.
        view.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    Logger.logDebug(TAG) { "onViewAttachedToWindow ${Integer.toHexString(v.hashCode())} $component" }
                    component.onAttached()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    Logger.logDebug(TAG) { "onViewDetachedFromWindow ${Integer.toHexString(v.hashCode())} $component" }
                    component.onDetached()
                }
            }
        )
        renderMonitor.flowAdded("viewCreateSuccess")
        renderMonitor.flowAdded("parseTemplateFinish")

        renderPerfMonitor.flowAdded("view_create_time")
        renderPerfMonitor.flowAdded("parse_end_time")

        // Hands the first-layout measurement to the render perf monitor, while databind and diff
        // paths pass dataBindPerfMonitor instead.
        observerFirstLayout(view, renderPerfMonitor)

    }

    /**
     * Synchronous parser-based render on the calling thread. It builds with ComponentAwait,
     * attaches, calls back and publishes READY. It returns null after any failure.
     */
    @TryCatchReviewed
    private fun renderAwaitInner(jsonValue: JsonValue, theme: Theme?): Component<View>? {
        try {
            val canvasContext = xyCanvas.makeContext(
                context, componentFactory, dslTracker, template, bizName
            ).apply {
                this.appLanguage = initConfig?.language
            }

            // CREATING is published before the JS template is mounted and the tree is built, so
            // findComponent subscribers wait for this render.
            componentObservable.onNext(ComponentStatus.creating())
            jsCardOwner.tryMountTemplate()

            val normalParser = normalParser!!
            Logger.logDebug(TAG) { "renderAwaitInner $this" }
            // This path never uses the view cache, so its perf record is always tagged 0.
            renderPerfMonitor.evalOpt2478 = 0
            // The calling thread waits here until ComponentAwait has built the tree with the theme
            // applied.
            val component = ComponentAwait(
                canvasContext, template, renderMonitor, renderPerfMonitor,
                normalParser, jsonValue, componentFactory
            ).await(theme)
            // Stored before JS onReady runs, because the ready provider reads rootComponent when
            // asked.
            this.rootComponent = component
            tryDealJSOnReady(jsonValue)
            Logger.logDebug(TAG) { "renderAwaitInner2 $this" }
            dslTracker.boundData = jsonValue
            dslTracker.setEnableCanvasNodeOpt(false)
            val rootComponent = component

            setupCanvasView(rootComponent.androidView, rootComponent)
            renderMonitor.flowAdded("viewShowStart")
            renderPerfMonitor.flowAdded("view_show_start_time")

            container.attachComponent(rootComponent)
            if (XYCanvas.get().isDebug) {
                val extra = HashMap<String, Any>().apply {
                    this["opt_level"] = mapEvalOpt2456Value(nodeParserType, template)
                    this["EnablePreLoad"] =
                        !disableViewPreLoad && rootComponent.context.isEnableViewPreCreate && viewCache?.isNotEmpty() == true
                    this["isAwaitRender"] = true
                    this["bizTeam"] = templateBizTeam
                    this["useNewOptParse"] = renderOptParsePath
                }
                DslDebugUtil.addDebugLabel(
                    this,
                    container,
                    template,
                    canvasContext.yogaScale,
                    extra
                )
            }
            // The instance callback fires before READY is published, so its code runs before any
            // waiting lookups.
            callback?.onRenderSuccess(rootComponent)

            notifyComponentReady(rootComponent)
            return component as Component<View>
        } catch (t: Throwable) {
            Logger.logError(TAG, t) { "renderAwaitInner fail $this ${t.message}" }
            renderMonitor.flowAdded("renderAwaitFail", t.message ?: "null")
            renderPerfMonitor.error(3, t.message ?: "null")
            // processRenderFailure requires the main thread. Off the main thread it throws from
            // inside this catch instead of notifying the callback.
            processRenderFailure(t)
            if (XYCanvas.get().isDebug) {
                DslDebugUtil.showErrorAlert(
                    context,
                    "renderAwait异常|${template.name}_${template.version}|error=${t.message}|${Log.getStackTraceString(
                        t
                    )}"
                )
            }
        }
        return null
    }

    /**
     * Synchronous new-pipeline render. It takes the tree from one of two caches or builds it with
     * DslRenderTask, then attaches, calls back and publishes READY. Afterwards it refills
     * whichever cache it consulted.
     */
    @TryCatchReviewed
    private fun renderAwaitNew(
        dataId: String?,
        data: Any,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme?,
        isKitt: Boolean,
        frontLayout: Boolean = true,
        forceNoCache: Boolean = false
    ): Component<View>? {
        try {
            if (XYCanvas.get().isDebug) {
                DslPreviewDebugManager.reportRenderData(
                    template.name, template.version, JsonValue.fromAny(data).value
                )
            }
            // frontLayout passes through, while async layout stays false because this method has
            // no parameter for it.
            val canvasContext = createContext(widthMeasureSpec, heightMeasureSpec, isKitt, frontLayout = frontLayout)

            componentObservable.onNext(ComponentStatus.creating())
            // JS templates are mounted only for non-kitt renders. Kitt renders hand their data to
            // the JS card after the build instead.
            if (!isKitt) {
                jsCardOwner.tryMountTemplate()
            }
            val newComponent: ComponentTree<*>?
            val enableCachePut: Boolean
            val isTryGetCache: Boolean
            // The engine's component cache needs engine preload for this template and a non-empty
            // dataId. The entry is removed, and preloadComponentInner refills it after success.
            if (renderEngine != null && renderEngine.enableComponentPreload(template.name) && !dataId.isNullOrEmpty()) {
                newComponent = renderEngine.removeComponentCache(template, dataId)
                isTryGetCache = true
                enableCachePut = false
            } else {
                // Otherwise the view cache is consulted when preloading is enabled by experiment,
                // by scrollListOpt or by biz preload. On the engine branch, viewCache keeps its
                // value from an earlier render.
                val hasVR = DslExpUtils.enableViewPreload(template) || scrollListOpt || enableBizPreload(template)
                // Example: disableViewPreLoad=false and scrollListOpt=true give hasVR=true. The
                // autofill cache is then fetched, and an empty result records 1 while a non-empty
                // one records 3.
                if (disableViewPreLoad || !hasVR) {
                    renderPerfMonitor.evalOpt2478 = 1
                } else {
                    // scrollListOpt uses the autofill cache; other cases take views straight from
                    // the plain cache.
                    viewCache = if (scrollListOpt) {
                        DslPreLoadManager.getViewCacheByAutoFill(template)
                    } else {
                        DslPreLoadManager.getViewFromCache(template)
                    }

                    // isNullOrEmpty also covers a cache provider that returns null.
                    if (viewCache.isNullOrEmpty()) {
                        renderPerfMonitor.evalOpt2478 = 1
                        preloadMonitor.track(template.name, template.version, false)
                        renderPerfMonitor.recordExtraInfo("view_cache", 0)
                    } else {
                        // Only a non-empty cache turns on view pre-creation for this context. That
                        // in turn enables component-tree caching below.
                        renderPerfMonitor.evalOpt2478 = 3
                        preloadMonitor.track(template.name, template.version, true)
                        renderPerfMonitor.recordExtraInfo("view_cache", 1)
                        canvasContext.isEnableViewPreCreate = true
                    }
                }
                opt2478 = renderPerfMonitor.evalOpt2478
                // Example: pre-creation on, scrollListOpt true and dataId "x" enable cache use. A
                // null dataId, or no cached views, disables it.
                enableCachePut = canvasContext.isEnableViewPreCreate && scrollListOpt && dataId != null
                // forceNoCache skips reading the tree cache, but the cache is still refilled after
                // a successful render while enableCachePut holds.
                newComponent = if (enableCachePut && !forceNoCache) {
                    cacheProvider?.pollComponentTreeCache(template, dataId!!)
                } else {
                    null
                }
                isTryGetCache = false
            }
            Logger.logDebug(TAG) { "renderAwaitNew $dataId $data" }
            var renderRecorder: DslRenderRecorder? = null
            if (XYCanvas.get().isDebug && DslRenderRecorder.enableRenderRecorder()) {
                renderRecorder = DslRenderRecorder(template)
                canvasContext.renderRecorder = renderRecorder
            }
            // A non-null newComponent is reused by renderAwait rather than built from scratch.
            val component = DslRenderTask(
                canvasContext, template, data, componentFactory,
                viewCache, bizName, dataId, renderEngine, renderRecorder
            ).renderAwait(renderPerfMonitor, theme, newComponent)
            // The unchecked cast assumes the built root is a ViewGroup tree, which every other
            // path here also assumes.
            this.rootComponent = component as ComponentTree<out ViewGroup>
            if (!isKitt) {
                tryDealJSOnReady(data)
            }
            Logger.logDebug(TAG) { "renderAwaitNew2 $dataId" }
            dslTracker.boundData = data
            dslTracker.setEnableCanvasNodeOpt(true)
            // Kitt renders pass their data to the JS card only after the tree exists.
            if (isKitt) {
                getJSCard()?.setRenderData(data)
            }
            setupCanvasView(component.androidView, component)
            renderPerfMonitor.flowAdded("view_show_start_time")

            container.attachComponent(component)

            if (XYCanvas.get().isDebug) {
                val extra = HashMap<String, Any>().apply {
                    this["opt_level"] = mapEvalOpt2456Value(nodeParserType, template)
                    this["EnablePreLoad"] =
                        !disableViewPreLoad && component.context.isEnableViewPreCreate && viewCache?.isNotEmpty() == true
                    this["EnginePreLoad"] = renderEngine?.enablePreload(template.name) == true
                    this["isAwaitRender"] = true
                    this["bizTeam"] = templateBizTeam
                    this["bizName"] = getTemplateBiz(template)
                    this["useNewOptParse"] = renderOptParsePath
                    val renderCost = HashMap<String, Any>().apply {
                        this["total_cost"] = renderPerfMonitor.totalCost()
                        this["node_create_cost"] = renderPerfMonitor.nodeCreateCost()
                        this["view_create_cost"] = renderPerfMonitor.viewCreateCost()
                        this["bind_data_cost"] = renderPerfMonitor.bindDataCreateCost()
                    }
                    this["render_cost"] = renderCost
                }

                DslDebugUtil.addDebugLabel(
                    this,
                    container,
                    template,
                    canvasContext.yogaScale,
                    extra
                )
            }
            // The success callback runs before READY is published, and the cache refill below
            // happens after both.
            callback?.onRenderSuccess(component)

            notifyComponentReady(component)
            // The engine refill needs an Activity context and the same non-empty dataId. Otherwise
            // a provider-based cache is refilled when enableCachePut held.
            if (isTryGetCache && context is Activity && !dataId.isNullOrEmpty()) {
                renderEngine?.preloadComponentInner(
                    context, template.name, data, dataId, template
                )
            } else if (enableCachePut) {
                // Refills the tree cache for this dataId. With dataId null, enableCachePut is
                // false, so the !! is only reached with a value.
                cacheProvider?.preLoadComponentTree(
                    bizName,
                    template.name,
                    componentFactory,
                    dataId!!,
                    data
                )
            }
            return component as Component<View>
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "renderAwaitNew fail $this ${e.message}" }
            renderPerfMonitor.error(3, e.message ?: "null")
            // Non-kitt renders fall back to the parser-based renderAwaitInner, which attaches its
            // own tree and reports through the callback, unless forceOpt2478 applies. Kitt renders
            // report the failure directly.
            if (!isKitt && !forceOpt2478(template)) {
                renderAwaitInner(JsonValue.fromAny(data), theme)
            } else {
                renderMonitor.flowAdded("renderAwaitFail", e.message ?: "null")
                processRenderFailure(e)
            }
            if (XYCanvas.get().isDebug) {
                DslDebugUtil.showErrorAlert(
                    context,
                    "renderAwait异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(
                        e
                    )}"
                )
            }
        }
        return null
    }

    /**
     * Kitt entry for renderAwaitNew. It tags the perf monitor with layout engine 2 and always
     * passes isKitt=true.
     */
    private fun renderKittAwaitInner(
        data: Any,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        theme: Theme?,
        dataId: String?,
        frontLayout: Boolean,
        forceNoCache: Boolean
    ): Component<View>? {
        renderPerfMonitor.layoutEngineType = 2
        return renderAwaitNew(dataId, data, widthMeasureSpec, heightMeasureSpec, theme, true, frontLayout, forceNoCache)
    }

    /**
     * Builds the context for every new-pipeline render. It applies measure specs, layout flags,
     * the app language and the template's rpxBase, and links the context back to this renderer.
     */
    private fun createContext(
        widthMeasureSpec: Int, heightMeasureSpec: Int, isKitt: Boolean,
        asyncLayout: Boolean = false, frontLayout: Boolean = true
    ): CanvasContext {
        val canvasContext = xyCanvas.makeContext(
            context, componentFactory, dslTracker, template, bizName
        ).also {
            it.appLanguage = initConfig?.language
        }
        // Always true here. databind, renderWithDiff and findComponentInternal read this flag to
        // tell new-pipeline trees from parser-built ones.
        canvasContext.isRemoveCanvasNode = true
        canvasContext.kittLayout = isKitt
        canvasContext.widthMeasureSpec = widthMeasureSpec
        canvasContext.heightMeasureSpec = heightMeasureSpec
        canvasContext.frontLayout = frontLayout
        canvasContext.asyncLayout = asyncLayout
        // Reuses the md5-keyed package cache. rpxBase is set only when the package declares one.
        val tp = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        tp?.rpxBase?.let {
            canvasContext.rpxBase = it.toFloat()
        }
        (canvasContext as? CanvasContextImpl)?.dslRenderer = this
        return canvasContext
    }

    /**
     * Rebinds new data onto the current parser-built tree. It waits for the first READY tree,
     * parses nodes on the emitting thread, then binds on the main thread.
     */
    private fun databindInner(dataId: String? = null, value: JsonValue, parser: CanvasNodeParser, callbackConfig: RenderCallbackConfig?) {
        Logger.logDebug(TAG) { "databindInner=${this}" }
        // Subject to the shared 10000 ms burst limit.
        if (xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        var t1 = 0L
        var t2 = 0L
        // take(1) binds only once. If a tree is already READY, the subject replays it at once, and
        // the map below runs on the calling thread.
        componentObservable()
            .take(1)
            .map {
                // A new-pipeline tree cannot take parsed nodes. The update is handed to
                // renderWithDiffNew, and the throw aborts this chain; the error handler below only
                // logs it.
                if (it.context.isRemoveCanvasNode) {
                    renderWithDiffNew(dataId, value, null, callbackConfig)
                    // DslDataBindError exists to end the chain. Its message just records that the
                    // CanvasNodeOpt tree switched to the diff path.
                    throw DslDataBindError("命中CavnasNodeOpt，需要切换diff逻辑！databindInner=${this}")
                }
                // Both monitors start timing only after the tree passed the new-pipeline check, so
                // aborted switches are not measured.
                databindMonitor.flowStart()
                dataBindPerfMonitor.flowStart()
                dataBindPerfMonitor.recordExtraInfo("use_sync_render", 0)
                it.context.isDataBind = true
                val node = CanvasNodeParseUtils.parseCanvasNode(
                    it.context, template, value, parser, databindMonitor, dataBindPerfMonitor
                )
                databindMonitor.flowAdded("nodeCreateSuccess")
                dataBindPerfMonitor.flowAdded("node_create_time")
                // t1 marks the end of parsing. t2 is taken on the main thread, and their
                // difference is reported as the thread-transfer cost.
                t1 = System.currentTimeMillis()
                it to node
            }.observeOn(
                if (xyCanvas.enableRxHighPrioScheduler) {
                    // The high-priority main-thread scheduler is used only when the framework
                    // enables it. asyncEnable is forwarded to it.
                    AndroidHighPrioritySchedulers.from(Looper.getMainLooper(), asyncEnable)
                } else {
                    AndroidSchedulers.mainThread()
                }
            )
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({ pair ->
                t2 = System.currentTimeMillis()
                // Example: parsing ends at t1=1000 and the main thread picks up at t2=1016, so 16
                // ms is recorded for TransferUIStage.
                databindMonitor.event(RenderStage.TransferUIStage, t2 - t1)
                Logger.logDebug(TAG) { "databindInner bind=${this}" }
                dslTracker.boundData = value
                val (_, bindCost) = measureTime {
                    // Binds the new node onto the existing tree without rebuilding views.
                    pair.first.bindViewNode(pair.second)
                }
                databindMonitor.event(RenderStage.BindComponentDataStage, bindCost)
                dataBindPerfMonitor.recordSubStageCost("bind_component_data_stage", bindCost)
                databindMonitor.flowAdded("viewCreateSuccess")
                databindMonitor.flowAdded("parseTemplateFinish")
                databindMonitor.flowEnd()

                dataBindPerfMonitor.flowAdded("view_create_time")
                dataBindPerfMonitor.flowAdded("parse_end_time")
                dataBindPerfMonitor.flowAdded("view_show_start_time")

                observerFirstLayout(pair.first.androidView, dataBindPerfMonitor)
                // JS templates are told the new data after binding, so their ready handling sees
                // the updated tree.
                jsCardOwner.callTemplateReady(value)
                callbackConfig?.let { config ->
                    invokeCallback({ config.callback?.onRenderSuccess(pair.first) }, config.callbackOnUI)
                }
            }) { e ->
                if (e is DslDataBindError) {
                    // Already handled by switching to renderWithDiffNew, so it is only logged,
                    // with no failure callback or metric.
                    Logger.logError(TAG, e) { "${e.message}" }
                } else if (e is TemplateNotIdenticalError) {
                    Logger.logError(TAG, e) { "TemplateNotIdenticalError" }
                    callbackConfig?.let { config ->
                        invokeCallback({ config.callback?.onRenderFailure(e) }, config.callbackOnUI)
                    }
                    // Rebuilt without theme or callback config, so this full render reports only
                    // through the instance callback.
                    renderInner(value, null, parser)
                } else {
                    // Any other failure is recorded on both data-bind monitors with code 4 and
                    // leaves the current tree unchanged.
                    Logger.logError(TAG, e) { "dataBindFail" }
                    databindMonitor.failEvent("dataBindFail", e.message ?: "null")
                    dataBindPerfMonitor.error(4, e.message ?: "null")
                    callbackConfig?.let { config ->
                        invokeCallback({ config.callback?.onRenderFailure(e) }, config.callbackOnUI)
                    }
                }
            }
    }

    /**
     * Parser-based full render. It builds on the executor, sets rootComponent and JS ready there,
     * then binds, attaches and publishes READY on the main thread. The last parameter can veto the
     * high-priority scheduler.
     */
    @TryCatchReviewed
    private fun renderInner(
        jsonValue: JsonValue, theme: Theme?,
        normalParser: CanvasNodeParser,
        config: RenderCallbackConfig? = null,
        enableRxHighPrioScheduler: Boolean = xyCanvas.enableRxHighPrioScheduler
    ) {
        // Subject to the shared 10000 ms burst limit.
        if (xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        val canvasContext = xyCanvas.makeContext(
            context, componentFactory, dslTracker, template, bizName
        )
        canvasContext.appLanguage = initConfig?.language
        // A global switch can skip preload selection entirely, leaving viewCache as an earlier
        // render left it.
        if (!DslExpUtils.disable2456Preload()) {
            try {
                // This path records 0 when no cached views are used and 2 when they are, unlike
                // the 1 and 3 of the new pipeline.
                if (!disableViewPreLoad && DslExpUtils.enableViewPreload(template)) {
                    viewCache = DslPreLoadManager.getViewFromCache(template)
                    if (viewCache.isNullOrEmpty()) {
                        renderPerfMonitor.evalOpt2478 = 0
                        preloadMonitor.track(template.name, template.version, false)
                    } else {
                        renderPerfMonitor.evalOpt2478 = 2
                        preloadMonitor.track(template.name, template.version, true)
                        canvasContext.isEnableViewPreCreate = true
                    }
                } else {
                    renderPerfMonitor.evalOpt2478 = 0
                }
                // Copied so later diffs can tag dataBindPerfMonitor with the same value.
                opt2478 = renderPerfMonitor.evalOpt2478
            } catch (e: Throwable) {
                // Preload errors throw only in debug builds. Otherwise they are tracked with code
                // -1016, and the render continues without cached views.
                if (XYCanvas.get().isDebug) {
                    throw IllegalStateException("DSL preLoad Error:${template.name}_${template.version},msg:${e.message}")
                }

                DslRenderErrorMonitor.track(template.name, template.version, -1016, "${e.message}", e)
            }
        }
        // CREATING is published before the build is scheduled, so lookups wait for this tree.
        componentObservable.onNext(ComponentStatus.creating())
        Logger.logDebug(TAG) { "renderInner $this enableRxHighPrioScheduler=$enableRxHighPrioScheduler" }
        jsCardOwner.tryMountTemplate()
        renderMonitor.startAsyncThreadSchedule()
        renderPerfMonitor.startAsyncThreadSchedule()
        // ComponentObservable produces the tree on the executor, because of subscribeOn below.
        Observable.create(
            ComponentObservable(
                canvasContext, template, renderMonitor, renderPerfMonitor, normalParser,
                jsonValue, componentFactory, viewCache
            )
        )
            .doOnNext {
                // Runs on the executor thread, so rootComponent can change before the main thread
                // sees the tree.
                this.rootComponent = it
                Logger.logDebug(TAG) { "renderInner 2 $this" }
                tryDealJSOnReady(jsonValue)
            }
            .subscribeOn(scheduler)
            .observeOn(
                if (xyCanvas.enableRxHighPrioScheduler && enableRxHighPrioScheduler) AndroidHighPrioritySchedulers.from(
                    Looper.getMainLooper(), asyncEnable
                ) else AndroidSchedulers.mainThread()
            )
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({
                Logger.logDebug(TAG) { "renderInner 3 $this $it" }
                // Set only here, on the main thread, for findComponentByTagOnUI.
                this.uiRootComponent = it
                dslTracker.boundData = jsonValue
                dslTracker.setEnableCanvasNodeOpt(false)
                // Throws IllegalArgumentException off the main thread. The observeOn above
                // guarantees the main thread here.
                processRenderSuccess(it, theme)
                // READY comes after attachment, so waiting subscribers see an attached tree.
                notifyComponentReady(it)
                config?.let { callbackConfig ->
                    invokeCallback({ callbackConfig.callback?.onRenderSuccess(it) }, callbackConfig.callbackOnUI)
                }
                // After a successful render with preloading on, views are preloaded for the
                // template's next render. The application-context cast throws if that context is
                // not an Application.
                if (!disableViewPreLoad && DslExpUtils.enableViewPreload(template)) {
                    DslPreLoadManager.preLoadTemplateOnce(canvasContext.context.applicationContext as Application, template.name)
                }
            }) { t ->
                Logger.logError(TAG, t) { "renderInner fail $this ${t.message}" }
                renderMonitor.failEvent("renderFail", t.message ?: "null")
                renderPerfMonitor.error(3, t.message ?: "null")
                processRenderFailure(t)
                config?.let { callbackConfig ->
                    invokeCallback({ callbackConfig.callback?.onRenderFailure(t) }, callbackConfig.callbackOnUI)
                }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.showErrorAlert(
                        context,
                        "renderInner渲染异常|${template.name}_${template.version}|error=${t.message}|${Log.getStackTraceString(
                            t
                        )}"
                    )
                }
            }
    }

    /**
     * New-pipeline async render. It builds with CreateComponentObservable on the executor and
     * finishes on the main thread. Any failure switches off view preloading and falls back to
     * renderInner for non-kitt templates.
     */
    @TryCatchReviewed
    private fun renderInnerNew(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        jsonValue: JsonValue,
        theme: Theme?,
        callbackConfig: RenderCallbackConfig? = null,
        isKitt: Boolean,
        asyncLayout: Boolean? = false,
        frontLayout: Boolean = true
    ) {
        // A null asyncLayout is treated as false.
        val canvasContext = createContext(
            widthMeasureSpec, heightMeasureSpec, isKitt, asyncLayout ?: false, frontLayout
        )
        canvasContext.appLanguage = initConfig?.language
        componentObservable.onNext(ComponentStatus.creating())
        Logger.logDebug(TAG) { "renderInnerNew $this" }
        if (!isKitt) {
            jsCardOwner.tryMountTemplate()
        }
        try {
            // Same view-cache selection as initViewCache, recording 1 or 3, but guarded so that
            // preload errors are tracked with code -1016 instead of aborting the render.
            val hasVR = DslExpUtils.enableViewPreload(template) || enableBizPreload(template)
            if (!disableViewPreLoad && hasVR) {
                viewCache = DslPreLoadManager.getViewFromCache(template)
                if (viewCache.isNullOrEmpty()) {
                    renderPerfMonitor.evalOpt2478 = 1
                    preloadMonitor.track(template.name, template.version, false)
                } else {
                    renderPerfMonitor.evalOpt2478 = 3
                    preloadMonitor.track(template.name, template.version, true)
                    canvasContext.isEnableViewPreCreate = true
                }
            } else {
                renderPerfMonitor.evalOpt2478 = 1
            }
            opt2478 = renderPerfMonitor.evalOpt2478
        } catch (e: Throwable) {
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException("DSL preLoad Error:${template.name}_${template.version},msg:${e.message}")
            }
            DslRenderErrorMonitor.track(template.name, template.version, -1016, "${e.message}", e)
        }
        // Marks the render in flight so renderWithDiffNew can avoid diffing against a tree that is
        // about to be replaced.
        isRendering = true
        renderPerfMonitor.startAsyncThreadSchedule()
        // The tree is built with the theme and cached views on the executor thread.
        Observable.create(
            CreateComponentObservable(
                canvasContext, template, jsonValue, renderPerfMonitor, componentFactory,
                viewCache, bizName, theme
            )
        )
            .doOnNext {
                // Runs on the executor, before the main-thread handler, so JS ready can read the
                // new root.
                this.rootComponent = it
                tryDealJSOnReady(jsonValue)
            }
            .subscribeOn(scheduler)
            .observeOn(
                if (xyCanvas.enableRxHighPrioScheduler) AndroidHighPrioritySchedulers.from(
                    Looper.getMainLooper(), asyncEnable
                ) else AndroidSchedulers.mainThread()
            )
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({ tree ->
                Logger.logDebug(TAG) { "renderInnerNew 3 $this" }
                dslTracker.boundData = jsonValue
                dslTracker.setEnableCanvasNodeOpt(true)
                if (isKitt) {
                    getJSCard()?.setRenderData(jsonValue)
                }
                // Binding and attaching can fail after the build succeeded. The catch below treats
                // that like a build failure.
                try {
                    processRenderSuccess(tree, theme)
                    // Cleared before READY is published, so diffs triggered from READY subscribers
                    // are not turned into full renders.
                    isRendering = false
                    notifyComponentReady(tree)
                    callbackConfig?.let { config ->
                        invokeCallback({ config.callback?.onRenderSuccess(tree) }, config.callbackOnUI)
                    }
                    Logger.logInfo("CanvasNodeOpt") { "renderInnerNew success $this" }
                    if (DslExpUtils.enableViewPreload(template)) {
                        DslPreLoadManager.preLoadTemplateOnce(
                            canvasContext.context.applicationContext as Application, template.name
                        )
                    }
                } catch (e: Throwable) {
                    // Cleared in every failure path, so later diffs are not blocked.
                    isRendering = false
                    Logger.logError(TAG, e) { "renderInnerNew bind fail $this ${e.message}" }
                    val errorMsg = "绑定数据异常template(${template.name}_${template.version})|${e.message}"
                    renderPerfMonitor.error(3, errorMsg)
                    DslRenderErrorMonitor.track(
                        template.name, template.version, template.localPath, bizName, -6, errorMsg, e
                    )
                    // Permanent for this instance. Every later render or diff skips the view
                    // cache.
                    disableViewPreLoad = true
                    viewCache?.clear()
                    // Kitt layouts cannot use the parser path, so they, and templates forced by
                    // forceOpt2478, report failure instead of falling back.
                    if (!canvasContext.kittLayout && !forceOpt2478(template)) {
                        renderInner(jsonValue, theme, normalParser!!, callbackConfig)
                    } else {
                        processRenderFailure(e)
                    }
                    if (XYCanvas.get().isDebug) {
                        DslDebugUtil.showErrorAlert(
                            context,
                            "绑定数据异常异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(e)}"
                        )
                    }
                }
            }) { e ->
                isRendering = false
                // A build failure is handled the same way as the bind failure above: tracked with
                // code -6, preloading disabled, then fallback or failure.
                Logger.logError(TAG, e) { "renderInnerNew fail $this ${e.message}" }
                renderPerfMonitor.error(3, e.message ?: "null")
                DslRenderErrorMonitor.track(
                    template.name, template.version, template.localPath, bizName, -6,
                    "模版渲染失败${e.message}", e
                )
                // The same permanent switch-off of view preloading as the bind-failure path.
                disableViewPreLoad = true
                viewCache?.clear()
                // Same fallback rule as the bind-failure path above.
                if (!canvasContext.kittLayout && !forceOpt2478(template)) {
                    renderInner(jsonValue, theme, normalParser!!, callbackConfig)
                } else {
                    processRenderFailure(e)
                }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.showErrorAlert(
                        context,
                        "renderInnerNew渲染异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(e)}"
                    )
                }
            }
    }

    /**
     * View-cache selection for parseDslComponent. It records 1 without a usable cache and 3 with
     * one, and turns on pre-creation only in the latter case.
     */
    private fun initViewCache(context: CanvasContext) {
        val enableMPLayoutEngine = DslExpUtils.enableViewPreload(template)
        val hasVR = enableMPLayoutEngine || enableBizPreload(template)
        if (!disableViewPreLoad && hasVR) {
            viewCache = DslPreLoadManager.getViewFromCache(template)
            if (viewCache.isNullOrEmpty()) {
                renderPerfMonitor.evalOpt2478 = 1
                preloadMonitor.track(template.name, template.version, false)
            } else {
                renderPerfMonitor.evalOpt2478 = 3
                preloadMonitor.track(template.name, template.version, true)
                context.isEnableViewPreCreate = true
            }
        } else {
            renderPerfMonitor.evalOpt2478 = 1
        }
        opt2478 = renderPerfMonitor.evalOpt2478
    }

    /**
     * Biz preload applies only to kitt templates whose init config enables it, and a global switch
     * can still turn it off.
     */
    private fun enableBizPreload(template: Template): Boolean {
        return if (template.isKitt() && initConfig?.enablePreload == true) {
            !DslExpUtils.disableDslPreload()
        } else {
            false
        }
    }

    /**
     * Delivers a per-call callback on the UI thread or a background thread. Only errors raised
     * while scheduling are caught here; errors raised inside the task happen later, on the target
     * thread.
     */
    @TryCatchReviewed
    private fun invokeCallback(task: () -> Unit, callbackOnUI: Boolean) {
        kotlin.runCatching {
            // callbackOnUI comes from the caller's config. With false, the callback never runs on
            // the main thread through this path.
            if (callbackOnUI) {
                ThreadUtil.postToUiThread({
                    task()
                })
            } else {
                ThreadUtil.runOnBackground(task)
            }
        }.onFailure { e ->
            Logger.logError(TAG, e) { "invokeCallback $this" }
            e.printStackTrace()
        }
    }

    /**
     * Stream of READY trees only. New subscribers get the current tree right away if the latest
     * status is READY; otherwise they wait for the next one.
     */
    private fun componentObservable(): Observable<ComponentTree<out ViewGroup>> {
        return componentObservable.filter {
            it.status == ComponentStatus.Status.READY
        }.map {
            // Safe because ready() is the only producer of READY statuses and always supplies a
            // tree.
            it.component!!
        }
    }

    /**
     * Re-applies stored action handlers to the new tree before announcing it, so handlers are in
     * place before any READY subscriber runs.
     */
    private fun notifyComponentReady(component: ComponentTree<out ViewGroup>) {
        if (DslExpUtils.enableSyncHandlerRegistration(template)) {
            actionHandlerMap.forEach {
                component.registerActionHandlerRecursive(it.key, it.value)
            }
        }
        // Replaces CREATING, which releases every pending lookup, tracker and handler subscription
        // for this tree.
        componentObservable.onNext(ComponentStatus.ready(component))
    }

    /**
     * Non-kitt renders pass their data here once the root is set, and the JS card owner decides
     * whether to signal ready.
     */
    private fun tryDealJSOnReady(jsonValue: Any) {
        // The provider reads rootComponent when it is asked, not when it is created.
        jsCardOwner.tryCallReady(jsonValue, RendererElementProvider(this))
    }

    /**
     * Recovery for a failed diff. It reports the failure, removes the old tree from the container,
     * and re-renders from scratch. Errors during the re-render are only logged.
     */
    @TryCatchReviewed
    private fun renderDiffFailure(
        t: Throwable, component: ComponentTree<out ViewGroup>,
        data: JsonValue, theme: Theme?,
        config: RenderCallbackConfig?
    ) {
        Logger.logError(TAG, t) { "renderDiffFailure ${t.message}" }
        databindMonitor.failEvent("renderWithDiff", t.message ?: "null")
        dataBindPerfMonitor.error(4, t.message ?: "null")
        // The per-call callback hears of the failure even if the re-render below later succeeds.
        config?.let {
            invokeCallback({ config.callback?.onRenderFailure(t) }, config.callbackOnUI)
        }
        // Everything after the report is best-effort. Exceptions are swallowed after logging.
        kotlin.runCatching {
            // A fresh default parser is created instead of normalParser, which may be null or
            // optimized.
            val commonCanvasNodeParser = xyCanvas.nodeParserFactory.create()
            // The old tree is removed first, so the re-render attaches to an empty container.
            container.removeComponent(component)
            // Kitt trees are re-rendered with the measure specs their frame last recorded, which
            // keeps the new tree at the old size.
            if (component.context.kittLayout && component is DslComponent) {
                renderKitt(
                    data, component.frame.oldWidthMeasureSpec,
                    component.frame.oldHeightMeasureSpec, theme, config
                )
            } else {
                // The non-kitt re-render passes no theme and no callback config.
                renderInner(data, null, commonCanvasNodeParser)
            }
        }.onFailure {
            Logger.logError(TAG, it) { "renderDiffFailure2 ${it.message}" }
        }
    }

    /**
     * Data update entry. New-pipeline trees go to renderWithDiffNew, and non-diff parsers rebind
     * via databindInner. Otherwise it parses on the calling thread and patches the live tree on
     * the UI thread, or fully re-renders when there is nothing to diff.
     */
    @TryCatchReviewed
    override fun renderWithDiff(jsonValue: JsonValue, theme: Theme?, callbackConfig: RenderCallbackConfig?, dataId: String?) {
        val rootComponent = rootComponent
        // isRemoveCanvasNode marks trees built by createContext, which can only be updated by
        // renderWithDiffNew.
        if (rootComponent != null && rootComponent.context.isRemoveCanvasNode) {
            renderWithDiffNew(dataId, jsonValue, theme, callbackConfig)
            return
        }
        val normalParser = normalParser!!
        // Only VIEW_TREE_DIFF_OPT_PARSER trees are diffed here. Other parser types rebind nodes
        // instead.
        if (nodeParserType != NodeParserType.VIEW_TREE_DIFF_OPT_PARSER) {
            databindInner(dataId, jsonValue, normalParser, callbackConfig)
            return
        }
        // Subject to the shared 10000 ms burst limit.
        if (xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        val currentRootComponent = this.rootComponent
        Logger.logDebug(TAG) { "renderWithDiff $this $currentRootComponent" }
        // Diffing needs an existing tree and can be disabled globally. Either case falls through
        // to a full render below.
        if (currentRootComponent != null && !DslExpUtils.disableDslDiff()) {
            try {
                dataBindPerfMonitor.evalOpt2478 = opt2478
                databindMonitor.flowStart()
                dataBindPerfMonitor.flowStart()
                if (ThreadUtil.isMainThread()) {
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 1)
                } else {
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 0)
                }
                // Parsed against the live tree's context on the calling thread. use_sync_render
                // above records whether that thread was the main thread.
                val newCanvasNode = CanvasNodeParseUtils.parseCanvasNode(
                    currentRootComponent.context, template, jsonValue, normalParser,
                    databindMonitor, dataBindPerfMonitor
                )
                databindMonitor.flowAdded("nodeCreateSuccess")
                dataBindPerfMonitor.flowAdded("node_create_time")
                Logger.logDebug(TAG) { "renderWithDiff 2 $this" }
                val currentTimeMillis = System.currentTimeMillis()
                // The patch is applied on the UI thread. The wait before it runs is reported as
                // waitUIThreadCost and TransferUIStage.
                ThreadUtil.runOnUiThreadImmediately({
                    try {
                        val waitCost = System.currentTimeMillis() - currentTimeMillis
                        dataBindPerfMonitor.waitUIThreadCost = waitCost
                        databindMonitor.event(RenderStage.TransferUIStage, waitCost)
                        Logger.logDebug(TAG) { "renderWithDiff 3 $this" }
                        dslTracker.boundData = jsonValue
                        val (_, diffCost) = measureTime {
                            // Patches the live tree in place with the newly parsed node.
                            RenderWithDiffPatchAction(currentRootComponent, this, newCanvasNode)()
                        }
                        databindMonitor.event(RenderStage.DiffStage, diffCost)
                        dataBindPerfMonitor.recordSubStageCost("diff_stage", diffCost)
                        databindMonitor.flowAdded("viewCreateSuccess")
                        databindMonitor.flowAdded("parseTemplateFinish")
                        databindMonitor.flowEnd()

                        dataBindPerfMonitor.flowAdded("view_create_time")
                        dataBindPerfMonitor.flowAdded("parse_end_time")
                        dataBindPerfMonitor.flowAdded("view_show_start_time")
                        observerFirstLayout(currentRootComponent.androidView, dataBindPerfMonitor)
                        jsCardOwner.callTemplateReady(jsonValue)
                        callbackConfig?.let { config ->
                            invokeCallback({ config.callback?.onRenderSuccess(currentRootComponent) }, config.callbackOnUI)
                        }
                    } catch (throwable: Throwable) {
                        renderDiffFailure(throwable, currentRootComponent, jsonValue, theme, callbackConfig)
                        if (XYCanvas.get().isDebug) {
                            DslDebugUtil.showErrorAlert(
                                context,
                                "renderWithDiff diff异常|${template.name}_${template.version}|error=${throwable.message}|${Log.getStackTraceString(
                                    throwable
                                )}"
                            )
                        }
                    }
                }, asyncEnable)
            } catch (e: Throwable) {
                // A parse failure before any UI work takes the same recovery as a patch failure:
                // remove and re-render.
                renderDiffFailure(e, currentRootComponent, jsonValue, theme, callbackConfig)
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.showErrorAlert(
                        context,
                        "renderWithDiff createNode异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(e)}"
                    )
                }
            }
            return
        }
        // With the fix enabled, the full render goes to renderInner with the high-priority
        // scheduler turned off. Otherwise it goes through render, which routes by parser type.
        if (DslExpUtils.enableJsClickBugFix()) {
            renderInner(jsonValue, theme, normalParser, callbackConfig, false)
        } else {
            render(jsonValue, theme, callbackConfig)
        }
    }

    /**
     * Depth-first pre-order search by tag: each child is checked and its subtree searched before
     * the next sibling, so the first match in that order wins when tags repeat. An empty tag or a
     * null tree gives null.
     */
    private fun findComponentInternal(tag: String, component: ComponentTree<*>?): Component<View>? {
        if (tag.isEmpty()) {
            return null
        }
        component ?: return null
        // New-pipeline trees store the tag on the component, while parser-built trees keep it on
        // their node.
        if (component.context.isRemoveCanvasNode) {
            if (component.tag == tag) {
                return component as Component<View>
            }
        } else if (component.node.tag == tag) {
            return component as Component<View>
        }
        // Children are matched using the parent's context flag, which assumes every child shares
        // the root's pipeline.
        val children = component.children
        // The recursive call re-checks the child itself, which repeats the check above but does
        // not change which match is found.
        for (child in children) {
            if (component.context.isRemoveCanvasNode) {
                if (child.tag == tag) {
                    return child as Component<View>
                }
            } else if (child.node.tag == tag) {
                return child as Component<View>
            }
            // Only ComponentTree children can have descendants, so leaves are not recursed into.
            if (child is ComponentTree<*>) {
                findComponentInternal(tag, child)?.let {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Depth-first pre-order search by nid, in the same order as findComponentInternal. An empty
     * nid or a null tree gives null.
     */
    private fun findComponentByNidInternal(nid: String, component: ComponentTree<*>?): Component<View>? {
        if (nid.isEmpty()) {
            return null
        }
        component ?: return null
        if (component.nid == nid) {
            return component as Component<View>
        }
        // The return inside forEach exits the whole method, because forEach is inline.
        component.children.forEach { child ->
            if (child.nid == nid) {
                return child as Component<View>
            }
            if (child is ComponentTree<*>) {
                findComponentByNidInternal(nid, child)?.let { return it }
            }

        }
        return null
    }

    /**
     * Diff update for new-pipeline trees. It takes a cached tree or builds a fresh one with
     * ComponentTreeCreator, then applies it to the live root on the UI thread. It falls back to a
     * full render when diffing is not possible.
     */
    @TryCatchReviewed
    private fun renderWithDiffNew(
        dataId: String? = null, data: Any, theme: Theme? = null, callbackConfig: RenderCallbackConfig?,
        widthMeasureSpec: Int = -1, heightMeasureSpec: Int = -1, isKitt: Boolean = false
    ) {
        Logger.logInfo("CanvasNodeOpt") { "CanvasNodeOpt renderWithDiffNew $this $dataId $data" }
        val rootComponent = this.rootComponent
        // Example: with isRendering true and diffTimeSeqFix on, the condition fails and a full
        // render runs. With isRendering true but the fix off, the diff proceeds against the
        // current root.
        if (rootComponent != null && (!isRendering || !DslExpUtils.diffTimeSeqFix())
            && !DslExpUtils.disableDslDiff()
        ) {
            try {
                dataBindPerfMonitor.evalOpt2478 = opt2478
                dataBindPerfMonitor.flowStart()
                if (ThreadUtil.isMainThread()) {
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 1)
                } else {
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 0)
                }
                // CREATING is published while the diff is prepared, and READY is published again
                // after it is applied.
                componentObservable.onNext(ComponentStatus.creating())
                val canvasContext = rootComponent.context
                var enableCompTreeCache = false
                // The engine cache is read without removal here, unlike renderAwaitNew, which
                // removes its entry.
                val cachedComTree: ComponentTree<*>? =
                    if (renderEngine != null && renderEngine.enableComponentPreload(template.name) && !dataId.isNullOrEmpty()) {
                        renderEngine.getComponentCache(template, dataId)
                    } else {
                        // With reusedOpt1112, the view pool is refilled from the autofill cache
                        // for this diff, or left null when nothing is cached.
                        if (!disableViewPreLoad && canvasContext.isEnableViewPreCreate && reusedOpt1112) {
                            canvasContext.viewCache = null
                            val viewCache = DslPreLoadManager.getViewCacheByAutoFill(template)
                            if (viewCache.isNullOrEmpty()) {
                                preloadMonitor.track(template.name, template.version, false)
                                dataBindPerfMonitor.recordExtraInfo("view_cache", 0)
                            } else {
                                preloadMonitor.track(template.name, template.version, true)
                                dataBindPerfMonitor.recordExtraInfo("view_cache", 1)
                                canvasContext.viewCache = viewCache
                                Logger.logInfo("DslPreLoad:") { "renderWithDiffNew fillViewPool $this" }
                            }
                        }
                        // Tree caching needs pre-created views, scrollListOpt, the experiment
                        // switch and a dataId. Any missing condition leaves the cached tree null.
                        enableCompTreeCache = canvasContext.isEnableViewPreCreate && scrollListOpt &&
                                DslExpUtils.enableDiffCompTreeCache() && dataId != null
                        if (enableCompTreeCache) {
                            // peek leaves the cached tree in place, while poll removes it; after a
                            // poll the cache is refilled once the diff succeeds.
                            if (reusedOpt1112) {
                                cacheProvider?.peekComponentTreeCache(template, dataId!!)
                            } else {
                                cacheProvider?.pollComponentTreeCache(template, dataId!!)
                            }
                        } else {
                            null
                        }
                    }
                // The stats recorded below are only available for freshly built trees, so a cache
                // hit records comp_tree_cache=1 alone.
                val newComTree = if (cachedComTree != null) {
                    dataBindPerfMonitor.recordExtraInfo("comp_tree_cache", 1)
                    Logger.logInfo("DslPreLoad:") { "renderWithDiffNew newComTree $this $cachedComTree" }
                    cachedComTree
                } else {
                    // The callback passed here only logs.
                    val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template) { _, _, _ ->
                        Logger.logInfo("CanvasNodeOpt") { "fetchTemplateInfo ${template.name}" }
                    }
                    val stats = ComponentTreeStatistic()
                    // Builds the whole new tree directly from data. The diff then applies it to
                    // the live root.
                    val component = ComponentTreeCreator(
                        canvasContext, componentFactory, stats
                    ).createComponentWithData(templateInfo, data, dataId)
                    component.apply {
                        internalTemplate = template
                        isRootComponent = true
                    }
                    dataBindPerfMonitor.recordExtraInfo("comp_tree_cache", 0)
                    dataBindPerfMonitor.recordExtraInfo("all_comp_count", stats.allCompCount)
                    dataBindPerfMonitor.recordExtraInfo("leaf_comp_count", stats.leafCompCount)
                    dataBindPerfMonitor.recordExtraInfo("comp_tree_depth", stats.compTreeDepth)
                    dataBindPerfMonitor.recordExtraInfo("parse_expr_count", stats.parseExprCount)
                    component
                }
                dataBindPerfMonitor.flowAdded("node_create_time")
                val currentTimeMillis = System.currentTimeMillis()
                // The apply step runs on the UI thread. The wait before it starts is recorded as
                // waitUIThreadCost.
                ThreadUtil.runOnUiThreadImmediately({
                    try {
                        dataBindPerfMonitor.waitUIThreadCost = System.currentTimeMillis() - currentTimeMillis
                        dslTracker.boundData = data
                        val (_, diffCost) = measureTime {
                            // Applies the new tree onto the live root captured before the thread
                            // hop.
                            RenderWithDiffNewApplyAction(canvasContext, newComTree, rootComponent!!, this)()
                        }
                        dataBindPerfMonitor.recordSubStageCost("diff_stage", diffCost)
                        dataBindPerfMonitor.flowAdded("view_create_time")
                        dataBindPerfMonitor.flowAdded("parse_end_time")
                        dataBindPerfMonitor.flowAdded("view_show_start_time")
                        observerFirstLayout(this.rootComponent!!.androidView, dataBindPerfMonitor)
                        // Kitt templates update their JS card and may notify the JS context.
                        // Others get the template-ready call with the new data.
                        if (template.isKitt()) {
                            getJSCard()?.let { jsCard ->
                                jsCard.updateTemplate(data)
                                if (!DslExpUtils.disableNotifyUpdateTemplate(template.name)) {
                                    Logger.logInfo(TAG) { "renderWithDiffNew notifyUpdateTemplate $this $data" }
                                    renderEngine?.getJSContext()?.tryNotifyUpdateTemplate(jsCard)
                                }
                            }
                        } else {
                            jsCardOwner.callTemplateReady(data)
                        }
                        callbackConfig?.let { config ->
                            invokeCallback({ config.callback?.onRenderSuccess(this.rootComponent!!) }, config.callbackOnUI)
                        }

                        // READY is republished for the current root, so waiting lookups resume
                        // after the diff.
                        notifyComponentReady(this.rootComponent!!)
                        // Refills the tree cache only on the poll path. The peek path kept its
                        // entry, so no refill is needed.
                        if (enableCompTreeCache && !reusedOpt1112) {
                            cacheProvider?.preLoadComponentTree(
                                bizName, template.name, componentFactory, dataId!!, data
                            )
                        }
                        Logger.logInfo("CanvasNodeOpt") { "renderWithDiffNew finish $this" }
                    } catch (e: Throwable) {
                        val errorMsg = "renderWithDiffNew=$this  CanvasNodeOpt diff异常|${template.name}_${template.version}|${e.message}"
                        Logger.logError("renderWithDiffNew", e) {
                            errorMsg
                        }
                        DslRenderErrorMonitor.track(
                            template.name, template.version, template.localPath,
                            bizName, -7, errorMsg, e
                        )
                        // A failure while applying removes the old tree and re-renders from
                        // scratch, after tracking it with code -7.
                        renderDiffFailure(e, rootComponent, JsonValue.fromAny(data), theme, callbackConfig)
                        if (XYCanvas.get().isDebug) {
                            DslDebugUtil.showErrorAlert(
                                context,
                                "renderWithDiffNew diff异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(
                                    e
                                )}"
                            )
                        }
                    }
                }, asyncEnable)
            } catch (e: Exception) {
                val errorMsg = "CanvasNodeOpt diff异常|${template.name}_${template.version}|${e.message}"
                Logger.logError("renderWithDiffNew", e) {
                    errorMsg
                }
                DslRenderErrorMonitor.track(
                    template.name, template.version, template.localPath,
                    bizName, -7, errorMsg, e
                )
                // A failure before the UI hop, in cache lookup or tree creation, takes the same
                // recovery.
                renderDiffFailure(e, rootComponent, JsonValue.fromAny(data), theme, callbackConfig)
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.showErrorAlert(
                        context,
                        "renderWithDiffNew createComponent异常|${template.name}_${template.version}|error=${e.message}|${Log.getStackTraceString(
                            e
                        )}"
                    )
                }
            }
            return
        }
        // Reached without a root, while renderInnerNew is in flight and the fix is on, or with
        // diffing disabled.
        Logger.logInfo("CanvasNodeOpt") { "CanvasNodeOpt renderWithDiffNew fallback $this" }
        val value = JsonValue.fromAny(data)
        // Kitt data re-renders with the given measure specs. Other data goes through render, which
        // routes by parser type.
        if (isKitt) {
            renderKitt(value, widthMeasureSpec, heightMeasureSpec, theme, callbackConfig)
        } else {
            render(value, theme)
        }
    }

    /**
     * Shared across all renderer instances, which makes the burst rate limit process-wide.
     */
    companion object {
        private const val TAG = "DSLRenderer"
        /**
         * Minimum gap in milliseconds between two socBurst calls.
         */
        private const val LIMIT_INTERVAL = 10000
        /**
         * Guards lastTimestamp, so that concurrent renderers check and update it one at a time.
         */
        val lock = Any()
        internal var lastTimestamp = 0L
    }
}
