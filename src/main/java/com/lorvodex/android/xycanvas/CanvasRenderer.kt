/*
 * Turns one template into an Android view tree and then lets callers re-bind data, look up tagged
 * components, attach click handlers and register track listeners on that tree. Render calls build
 * the tree on the xyCanvas executor, or synchronously in renderAwait, then wire draw and attach
 * hooks and push a READY status into componentObservable. Every later operation waits on
 * componentSingle, the first READY status, so calls made before rendering finishes stay queued
 * until the tree exists. Render and data-bind passes report to separate monitor pairs. An optional
 * SOC burst hook is throttled through companion state shared by every instance.
 */
package com.lorvodex.android.xycanvas

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.event.OnClickListener
import com.lorvodex.android.xycanvas.internal.ComponentAwait
import com.lorvodex.android.xycanvas.internal.ComponentObservable
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.monitor.DSLRenderMonitorWrapper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.monitor.RenderMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.rxscheduler.AndroidHighPrioritySchedulers
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.android.xycanvas.track.TrackCallback
import com.lorvodex.android.xycanvas.utils.CanvasNodeParseUtils
import com.lorvodex.android.xycanvas.utils.NextDrawListener.Companion.onNextDraw
import com.lorvodex.android.xycanvas.utils.getNodeParserType
import com.lorvodex.android.xycanvas.utils.mapEvalOpt2456Value
import com.lorvodex.android.xycanvas.utils.getTemplateBiz
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.observerFirstLayout
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * One renderer serves one template, and componentObservable holds only its latest status, so
 * lookups and binds act on the most recently readied tree.
 */
class CanvasRenderer constructor(private val context: Context, private val template: Template) :
        LifecycleObserver {

    private val xyCanvas = XYCanvas.get()
    /**
     * One canvas context is shared by every render and data-bind pass of this renderer.
     */
    private val canvasContext = xyCanvas.makeContext(context, null, DummyDslTracker, template, "")
    /**
     * Parsing and tree building run on this wrapper around xyCanvas.executor; invokeCallback also
     * posts to the same executor when callbackOnUI is false.
     */
    private val scheduler: Scheduler = Schedulers.from(xyCanvas.executor)
    private val nodeParserType = getNodeParserType(template, true)
    /**
     * The three optimised parser types get createAllEvalParseOpt; every other type gets the
     * default parser.
     */
    private val parser: CanvasNodeParser = when(this.nodeParserType){
        NodeParserType.EVAL_OPT_PARSER, NodeParserType.RENDER_TREE_OPT_PARSER, NodeParserType.VIEW_TREE_DIFF_OPT_PARSER -> {
            xyCanvas.nodeParserFactory.createAllEvalParseOpt()
        }
        else -> {
            xyCanvas.nodeParserFactory.create()
        }
    }

    /**
     * nodeParser for databind
     * 预留一个, 暂和renderParser S对等
     */
    private val dataBindParser = when(this.nodeParserType){
        // This repeats the render parser's choice through a separate factory call, so data binding
        // is parsed with the same kind of parser as rendering.
        NodeParserType.EVAL_OPT_PARSER, NodeParserType.RENDER_TREE_OPT_PARSER, NodeParserType.VIEW_TREE_DIFF_OPT_PARSER -> {
            xyCanvas.nodeParserFactory.createAllEvalParseOpt()
        }
        else -> {
            xyCanvas.nodeParserFactory.create()
        }
    }

    /**
     * BehaviorSubject replays the latest status to each new subscriber, and toSerialized keeps
     * onNext calls from the main thread (render) and arbitrary callers (renderAwait) from
     * overlapping.
     */
    private val componentObservable: Subject<ComponentStatus> = BehaviorSubject.create<ComponentStatus>().toSerialized()
    val renderMonitor = DSLRenderMonitorWrapper(RenderMonitor(template.name,
        template.version, mapEvalOpt2456Value(this.nodeParserType)))

    /**
     * This is built like renderMonitor but with the extra trailing 1, which keeps data-bind
     * records apart from render records.
     */
    private val databindMonitor  = DSLRenderMonitorWrapper(RenderMonitor(template.name,
        template.version, mapEvalOpt2456Value(this.nodeParserType), 1))

    val renderPerfMonitor = DslPerfMonitor(
        templateId = template.name,
        version = template.version,
        templatePath = template.localPath,
        evalOpt2456 = mapEvalOpt2456Value(nodeParserType),
        bizName = getTemplateBiz(template),
        isPreset = template.isPreset,
        isFusion = template.`package`?.isFusion() == true
    )

    /**
     * renderType = 1 is the only difference from renderPerfMonitor.
     */
    private val dataBindPerfMonitor = DslPerfMonitor(
        templateId = template.name,
        version = template.version,
        templatePath = template.localPath,
        evalOpt2456 = mapEvalOpt2456Value(nodeParserType),
        renderType = 1,
        bizName = getTemplateBiz(template),
        isPreset = template.isPreset,
        isFusion = template.`package`?.isFusion() == true
    )

    /**
     * This emits the first READY tree it sees. For example, a subscriber arriving after a second
     * render has pushed CREATING skips the replayed CREATING and waits for the new READY. Because
     * the render error paths push nothing, subscribers waiting on a failed first render stay
     * pending.
     */
    private fun componentSingle(): Single<ComponentTree<out ViewGroup>> {
        return componentObservable.filter { it.status == ComponentStatus.Status.READY }
                .map { it.component!! }.firstOrError()
    }

    /**
     * The new data is parsed off the main thread and bound to the existing tree on the main
     * thread. onSuccess or onError is then handed to invokeCallback, which runs it on the UI
     * thread or the executor depending on callbackOnUI.
     */
    fun dataBindWithCallback(value: JsonValue, onSuccess: ((ComponentTree<out ViewGroup>) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null, callbackOnUI: Boolean = false) {
        componentSingle()
                .map { component ->
                    databindMonitor.flowStart()
                    dataBindPerfMonitor.flowStart()
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 0)
                    // If READY was already stored, the replay happens on subscription, on the
                    // executor thread. If READY arrives later, this map runs on whichever thread
                    // calls onNext, which for render is the main thread.
                    val node = CanvasNodeParseUtils.parseCanvasNode(canvasContext, template, value, dataBindParser, databindMonitor,dataBindPerfMonitor)
                    databindMonitor.flowAdded("nodeCreateSuccess")
                    dataBindPerfMonitor.flowAdded("node_create_time")
                    component to node
                }
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(
                    { (component, node) ->
                        Logger.logDebug(TAG) { "==========> data binding with callback" }
                        // measureTime returns the block's result together with its cost; only the
                        // cost (second) is reported as the bind stage time.
                        val dataBindComponentDataStateCost = measureTime { component.bindViewNode(node) }
                        databindMonitor.event(RenderStage.BindComponentDataStage, dataBindComponentDataStateCost.second)
                        dataBindPerfMonitor.recordSubStageCost(
                            "bind_component_data_stage",
                            dataBindComponentDataStateCost.second
                        )
                        dataBindComponentDataStateCost.first
                        databindMonitor.flowAdded("viewCreateSuccess")
                        databindMonitor.flowAdded("parseTemplateFinish")
                        databindMonitor.flowEnd()
                        dataBindPerfMonitor.flowAdded("view_create_time")
                        dataBindPerfMonitor.flowAdded("parse_end_time")
                        dataBindPerfMonitor.flowAdded("view_show_start_time")
                        // First-layout timing for a data-bind pass is attributed to
                        // dataBindPerfMonitor, not to the render monitor.
                        observerFirstLayout(component.androidView, dataBindPerfMonitor)
                        onSuccess?.run {
                            // Inside run the receiver is the function itself, and the Runnable
                            // defers the call to the thread chosen by callbackOnUI.
                            invokeCallback(Runnable { onSuccess.invoke(component) }, callbackOnUI)
                        }
                    },
                    {
                        Logger.logError(TAG, it) { "template(${template.name}_${template.version}) data bind with callback error" }
                        databindMonitor.failEvent("dataBindWithCbFail", it.message ?: "null")
                        // Error code 4 marks data-bind failures; the render paths use 3.
                        dataBindPerfMonitor.error(4, it.message ?: "null")
                        onError?.run {
                            invokeCallback(Runnable { onError.invoke(it) }, callbackOnUI)
                        }
                    })
    }
    /**
     * The flag is read once on first use, so later changes to xyCanvas.enableAsyncMessage do not
     * affect this renderer's main-thread scheduler.
     */
    private val asyncEnable: Boolean by lazy{
        xyCanvas.enableAsyncMessage
    }

    /**
     * This is the callback-free variant of dataBindWithCallback. It can deliver on the
     * high-priority main scheduler, and it reports a missing error message as an empty string
     * rather than "null".
     */
    fun databind(value: JsonValue) {
        if(xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        // The async schedule starts before subscribing, so the measured span includes waiting for
        // the executor and for READY.
        databindMonitor.startAsyncThreadSchedule()
        dataBindPerfMonitor.startAsyncThreadSchedule()
        componentSingle()
                .map { component ->
                    databindMonitor.flowStart()
                    dataBindPerfMonitor.flowStart()
                    dataBindPerfMonitor.recordExtraInfo("use_sync_render", 0)
                    val node = CanvasNodeParseUtils.parseCanvasNode(canvasContext, template, value, dataBindParser, databindMonitor,dataBindPerfMonitor)
                    databindMonitor.flowAdded("nodeCreateSuccess")
                    dataBindPerfMonitor.flowAdded("node_create_time")
                    component to node
                }
                .subscribeOn(scheduler)
            .observeOn( if(xyCanvas.enableRxHighPrioScheduler) { AndroidHighPrioritySchedulers.from( Looper.getMainLooper(), asyncEnable)} else {AndroidSchedulers.mainThread()} )
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(
                    { (component, node) ->
                        Logger.logDebug(TAG) { "==========> data binding" }
                        // Binding runs on the main thread because it mutates the live views.
                        val dataBindComponentDataStateCost = measureTime { component.bindViewNode(node) }
                        databindMonitor.event(RenderStage.BindComponentDataStage, dataBindComponentDataStateCost.second)
                        dataBindPerfMonitor.recordSubStageCost(
                            "bind_component_data_stage",
                            dataBindComponentDataStateCost.second
                        )
                        dataBindComponentDataStateCost.first

                        databindMonitor.flowAdded("viewCreateSuccess")
                        databindMonitor.flowAdded("parseTemplateFinish")
                        databindMonitor.flowEnd()
                        dataBindPerfMonitor.flowAdded("view_create_time")
                        dataBindPerfMonitor.flowAdded("parse_end_time")
                        dataBindPerfMonitor.flowAdded("view_show_start_time")
                        observerFirstLayout(component.androidView, dataBindPerfMonitor)
                    },
                    {
                        Logger.logError(TAG, it) { "template(${template.name}_${template.version}) data bind error" }
                        databindMonitor.failEvent("dataBindFail", it.message?:"")
                        dataBindPerfMonitor.error(4, it.message?:"")
                    })
    }
    // SOC burst 按10S作为限流
    private fun executorSocBurstWithLimit(){
        // The lock is shared with DslRendererImpl, and lastTimestamp is static, so the 10-second
        // limit spans every renderer. Example: the call at T runs; a call at T+5000 gives 5000 ≤
        // 10000 and is skipped; a call at T+10001 runs. The first call always runs because
        // lastTimestamp starts at 0.
        synchronized(DslRendererImpl.lock) {
            val currentTimeStamp = System.currentTimeMillis();
            if(currentTimeStamp - lastTimestamp <= LIMIT_INTERVAL) {
                Logger.logDebug(TAG) {"==========> DSL Burst Skip! <======"}
                return
            }
            Logger.logDebug(TAG) { "==========> DSL Burst Begin ${lastTimestamp} <======" }
            lastTimestamp = currentTimeStamp
        }
        // The hook is invoked after leaving the synchronized block, so it never runs while holding
        // the lock.
        socBurstLambda.invoke()
    }

    /**
     * This is a depth-first search. The root is checked first, then each direct child's tag, and
     * each ComponentTree child is searched recursively before moving to the next sibling, so the
     * first match in that order wins. An empty tag or a null tree returns null.
     */
    private fun findComponentInternal(tag: String, component: ComponentTree<*>?): Component<View>? {
        if (tag.isEmpty()) {
            return null
        }
        if (component == null) {
            return null
        }
        val nodeTag = (component as? ComponentTree<*>)?.node?.tag
        if (nodeTag == tag) {
            return component as? Component<View>
        }
        component.children.forEach { child ->
            if (child.node.tag == tag) {
                return child
            }
            // 递归查询子元素
            if (child is ComponentTree) { // 如果子元素是组件则继续查询
                val res = findComponentInternal(tag, child)
                if (res != null) {
                    return res
                }
            }
        }
        return null
    }

    /**
     * Exceptions thrown while handing the runnable off are logged and swallowed, so a failing
     * callback dispatch cannot reach the Rx subscriber.
     */
    private fun invokeCallback(runnable: Runnable, callbackOnUI: Boolean) {
        try {
            if (callbackOnUI) {
                ThreadUtil.runOnUiThreadImmediately(runnable)
            } else {
                xyCanvas.executor.execute(runnable)
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "invokeCallback template(${template.name}_${template.version}) error" }
            e.printStackTrace()
        }
    }
    /**
     * Property initialisers run in declaration order during construction, so this is set before
     * any public method can call executorSocBurstWithLimit.
     */
    private val socBurstLambda = xyCanvas.socBurstLambda

    /**
     * Triggered by onNextDraw, this closes the render flow once the view has actually drawn, not
     * when the tree is built.
     */
    private fun onFirstFrameRendered(component: ComponentTree<out ViewGroup>) {
        renderMonitor.flowAdded("viewShowFinish")
        renderMonitor.flowEnd()
        Logger.logDebug(TAG) { "CanvasRenderer(${component.template.name}) first frame rendered." }
    }

    /**
     * Rendering follows four steps: mark CREATING, build the tree on the executor, bind its own
     * node on the main thread, then publish READY. The default JsonValue.NULL renders without
     * data.
     */
    fun render(jsonValue: JsonValue = JsonValue.NULL) {
        if(xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        // CREATING is pushed first, so data binds and lookups issued during a re-render wait for
        // the new tree instead of hitting the old one.
        componentObservable.onNext(ComponentStatus.creating())
        Logger.logDebug(TAG) { "==========> start rendering <======" }
        renderMonitor.startAsyncThreadSchedule()
        renderPerfMonitor.startAsyncThreadSchedule()
        Observable.create(ComponentObservable(canvasContext, template, renderMonitor, renderPerfMonitor, parser, jsonValue, XYCanvas.get().getViewFactory()))
                .subscribeOn(scheduler)
            .observeOn( if(xyCanvas.enableRxHighPrioScheduler) { AndroidHighPrioritySchedulers.from( Looper.getMainLooper(), asyncEnable)} else {AndroidSchedulers.mainThread()} )
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe({
                    // The tree is bound to its own parsed node on the main thread.
                    val componentTreeAndDataStateCost = measureTime { it.bindViewNode(it.node) }
                    renderMonitor.event(RenderStage.BindComponentDataStage, componentTreeAndDataStateCost.second)
                    renderPerfMonitor.recordSubStageCost("bind_component_data_stage", componentTreeAndDataStateCost.second)
                    componentTreeAndDataStateCost.first
                    Logger.logDebug(TAG) { "==========> rendering done <======" }
                    val view = it.androidView
                    setupCanvasView(view, it)
                    // READY is published only after setupCanvasView, so waiters always receive a
                    // tree whose attach and draw hooks are already wired.
                    componentObservable.onNext(ComponentStatus.ready(it))
                },
                        {
                            // No READY is pushed here, so anything already waiting on
                            // componentSingle keeps waiting.
                            Logger.logError(TAG, it) { "Render template(${template.name}_${template.version}) error" }
                            renderMonitor.failEvent("renderFail", it.message ?: "null")
                            renderPerfMonitor.error(3, it.message ?: "null")
                        })
    }

    /**
     * The render runs synchronously on the caller's thread. Unlike render, this path skips the SOC
     * burst hook, startAsyncThreadSchedule and the explicit bindViewNode call. Any throwable is
     * logged, recorded as a flow entry rather than a failEvent, and turned into a null result.
     */
    fun renderAwait(jsonValue: JsonValue = JsonValue.NULL): ComponentTree<out ViewGroup>?{
        return runCatching {
            val componentStatus: ComponentStatus = ComponentStatus.creating()
            componentObservable.onNext(componentStatus)
            Logger.logDebug(TAG) { "==========>renderAwait start rendering <======" }
            var componentTree = ComponentAwait(canvasContext, template, renderMonitor, renderPerfMonitor, parser, jsonValue, XYCanvas.get().getViewFactory()).await(null)
            Logger.logDebug(TAG) { "==========>renderAwait rendering done <======" }
            setupCanvasView(componentTree.androidView, componentTree)
            // Publishing READY unblocks queued data binds and lookups exactly as render does.
            componentObservable.onNext(ComponentStatus.ready(componentTree))
            componentTree
        }.onFailure {
            renderMonitor.flowAdded("renderAwaitFail", it.message ?: "null")
            renderPerfMonitor.error(3, it.message ?: "null")
            Logger.logError(TAG, it) { "renderAwait template(${template.name}_${template.version}) error=${it.message}" }
        }.getOrNull()
    }

    /**
     * This matches render, except that onSuccess or onError runs through invokeCallback after
     * READY is published.
     */
    fun renderWithCallback(jsonValue: JsonValue = JsonValue.NULL, onSuccess: ((ComponentTree<out ViewGroup>) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null, callbackOnUI: Boolean = false) {
        if(xyCanvas.enableSocBurst) {
            executorSocBurstWithLimit()
        }
        componentObservable.onNext(ComponentStatus.creating())
        Logger.logDebug(TAG) { "==========> start renderWithCallback <======" }
        renderMonitor.startAsyncThreadSchedule()
        renderPerfMonitor.startAsyncThreadSchedule()
        Observable.create(ComponentObservable(canvasContext, template, renderMonitor, renderPerfMonitor, parser, jsonValue, XYCanvas.get().getViewFactory()))
                .subscribeOn(scheduler)
            .observeOn( if(xyCanvas.enableRxHighPrioScheduler) { AndroidHighPrioritySchedulers.from( Looper.getMainLooper(), asyncEnable)} else {AndroidSchedulers.mainThread()} )
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe({
                    val componentTreeAndDataStateCost = measureTime { it.bindViewNode(it.node) }
                    renderMonitor.event(RenderStage.BindComponentDataStage, componentTreeAndDataStateCost.second)
                    renderPerfMonitor.recordSubStageCost("bind_component_data_stage", componentTreeAndDataStateCost.second)
                    componentTreeAndDataStateCost.first
                    Logger.logDebug(TAG) { "==========> renderWithCallback done <======" }
                    val view = it.androidView
                    setupCanvasView(view, it)
                    componentObservable.onNext(ComponentStatus.ready(it))
                    onSuccess?.run {
                        // Here "it" is the subscribe lambda's tree, because run's receiver is
                        // bound to this, not it.
                        invokeCallback(Runnable { onSuccess.invoke(it) }, callbackOnUI)
                    }
                },
                        {
                            Logger.logError(TAG, it) { "render with callback template(${template.name}_${template.version}) error" }
                            renderMonitor.failEvent("renderWithCbFail", it.message ?: "null")
                            renderPerfMonitor.error(3, it.message ?: "null")
                            onError?.run {
                                invokeCallback(Runnable { onError.invoke(it) }, callbackOnUI)
                            }
                        })
    }

    /**
     * Each call adds hooks to a freshly created view: first-draw completion, attach and detach
     * forwarding to the component, and a first-layout observer for renderPerfMonitor.
     */
    private fun setupCanvasView(view: View, component: ComponentTree<out ViewGroup>) {
        onNextDraw(view) {
            onFirstFrameRendered(component)
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The attach time is recorded on every attach, so re-attaching overwrites or adds
                // entries according to recordExtraInfo.
                renderPerfMonitor.recordExtraInfo("attached_window_time", System.currentTimeMillis())
                component.onAttached()
            }

            override fun onViewDetachedFromWindow(v: View) {
                component.onDetached()
            }
        })
        observerFirstLayout(view, renderPerfMonitor)
        renderMonitor.flowAdded("viewCreateSuccess")
        renderMonitor.flowAdded("parseTemplateFinish")
        renderPerfMonitor.flowAdded("view_create_time")
        renderPerfMonitor.flowAdded("parse_end_time")
    }

    /**
     * The tree is searched once it is READY, a miss becomes a NullPointerException error naming
     * the tag, and results are delivered on the main thread.
     */
    fun findComponent(tag: String): Single<Component<View>> {
        return componentSingle().flatMap { component ->
            findComponentInternal(tag, component)?.run {
                Single.just(this)
            } ?: Single.error(NullPointerException("can't find component: $tag"))
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike componentSingle, this never stops after the first emission, so subscribers receive
     * the replayed latest view plus the view of every later render. Emissions are not moved to the
     * main thread.
     */
    val rendererView: Observable<out ViewGroup>
        get() {
            return componentObservable
                    .filter { it.status == ComponentStatus.Status.READY }
                    .map { it.component!!.androidView as ViewGroup }
        }

    /**
     * The listener replaces any click listener already on the found view. The subscription is
     * disposed with the caller's scopeProvider, and a missing tag is only logged.
     */
    fun injectClickEvent(scopeProvider: ScopeProvider, tag: String, listener: OnClickListener) {
        findComponent(tag).`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ component ->
                    component.androidView.setOnClickListener { listener.onClick(component) }
                }, {
                    Logger.logDebug(TAG, it) { "$tag injectClickEvent error" }
                })
    }

    /**
     * Only the first READY tree seen is registered, so trees produced by later renders do not get
     * this callback.
     */
    fun registerTrackListener(trackCallback: TrackCallback) {
        componentSingle().observeOn(AndroidSchedulers.mainThread()).`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe({ component ->
                    Logger.logDebug(TAG) { "==========> register track listener" }
                    component?.registerTrackListener(trackCallback)
                }, {
                    Logger.logDebug(TAG,it) { "register track listener error" }
                })
    }

    /**
     * Construct this only through the factories: component is non-null exactly for READY, which
     * the !! in componentSingle and rendererView relies on.
     */
    class ComponentStatus(val component: ComponentTree<out ViewGroup>?, val status: Status) {
        sealed class Status {
            object CREATING : Status()
            object READY : Status()
        }

        companion object {
            fun creating() = ComponentStatus(null, Status.CREATING)
            fun ready(component: ComponentTree<out ViewGroup>) = ComponentStatus(component, Status.READY)
        }
    }

    companion object {
        private const val TAG = "CanvasRenderer"
        /**
         * The limit is in milliseconds, compared against System.currentTimeMillis differences.
         */
        private const val LIMIT_INTERVAL = 10 * 1000
        /**
         * This is read and written only inside DslRendererImpl.lock and is shared by all
         * instances.
         */
        private var lastTimestamp = 0L
    }
}
