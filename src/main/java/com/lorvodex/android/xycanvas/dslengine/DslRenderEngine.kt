/*
 * Keeps, for one business name, every renderer built by createRenderer under a unique render id,
 * and routes render, diff, exposure, event and lookup calls to the renderer stored for that id.
 * Renderers come from the XYCanvas renderer factory in createRendererUnsafe. That method also
 * applies callbacks, track settings and action handlers that callers registered for the id before
 * any renderer existed. createKittRenderInstance and createYogaRenderInstance wrap a new container
 * and renderer in a DslInstance kept in dslInstanceMap, so later calls and JS messages can reach
 * it directly. rendererMap and the pending-setting maps are guarded by one ReentrantLock through
 * runSyncSafe. The JS context is created lazily, and its init state is relayed to listeners
 * through JSEngineInitManager.
 */
package com.lorvodex.android.xycanvas.dslengine

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.CanvasLayout
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.DslRenderer.RenderCallback
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.RenderCallbackConfig
import com.lorvodex.android.xycanvas.data.RenderInitConfig
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntimeManager
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.kitt.preload.DslComponentPreloadHelper
import com.lorvodex.android.xycanvas.kitt.preload.DslViewPreloadHelper
import com.lorvodex.android.xycanvas.kitt.preload.IDslViewProvider
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.preload.DslPreloadCacheProvider
import com.lorvodex.android.xycanvas.render.CanvasViewFactory
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.android.xycanvas.track.DslTrackProxy
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass
import kotlin.Pair

/**
 * 一个业务实例一个DslRenderEngine
 */
class DslRenderEngine(
    val bizName: String,
    private val context: Context,
    private val engineInitConfig: EngineInitConfig = EngineInitConfig.Builder().build()
) : IDslViewProvider {
    /**
     * Set by setTrackProxy and read only in createRendererUnsafe, so it reaches renderers created
     * after it is set; renderers that already exist are not updated.
     */
    private var dslTrackProxy: DslTrackProxy? = null

    /**
     * One view factory built from an empty map, shared by every renderer this engine creates and
     * by preLoadComponentTree.
     */
    private val componentFactory = CanvasViewFactory(emptyMap())
    /**
     * Guards rendererMap and the pending-setting maps; it is taken only inside runSyncSafe, which
     * logs and drops any Exception from the guarded block.
     */
    private val lock = ReentrantLock()

    /**
     * 一个id对应一个renderer实例
     */
    internal val rendererMap = HashMap<String, DslRenderer>()
    /**
     * Pending settings, here and in the next maps, are stored by setSyncTrack,
     * registerActionHandler, setCallback and setTrackCallback when no renderer exists yet for the
     * id. createRendererUnsafe copies them onto the renderer it builds, and only onDestroy clears
     * them.
     */
    internal val syncTrackMap = HashMap<String, Boolean>()
    /**
     * The outer key is the render id and the inner key is the action name; registering the same
     * name again replaces the earlier handler.
     */
    internal val actionHandlerMap = HashMap<String, HashMap<String, ActionHandler>>()
    internal val renderCallbackMap = HashMap<String, RenderCallback>()

    /**
     * View预加载
     */
    private var viewPreloadHandler: DslViewPreloadHelper? = null

    /**
     * 组件树预加载
     */
    private var componentPreloadHelper: DslComponentPreloadHelper? = null

    /**
     * Pending track callbacks per render id, queued and applied the same way as the other pending
     * maps above.
     */
    internal val trackCallbackMap = HashMap<String, DslTrackCallback>()

    /**
     * 需要预加载的模板列表
     */
    private val preloadTemplateList = DslExpUtils.preloadTemplates()

    /**
     * 管理唯一id与DslInstance的映射关系
     */
    internal val dslInstanceMap = ConcurrentHashMap<String, DslInstance>()

    /**
     * Counter for makeUniqueRenderId; incrementAndGet makes the first suffix 1001, and because it
     * is atomic, threads calling at the same time still get distinct numbers.
     */
    private val renderId = AtomicInteger(1000)

    /**
     * One preload cache per engine, passed into every RenderInitConfig; destroyInstance and
     * onDestroy clear it per template.
     */
    private val preloadCacheProvider = DslPreloadCacheProvider()

    /**
     * 需要预加载View的模板
     */
    private val viewPreloadSet = HashSet<String>()

    /**
     * 需要预加载组件的模板
     */
    private val componentPreloadSet = HashSet<String>()

    /**
     * Assigned only inside getJSContext's synchronized block; volatile so that the unsynchronized
     * first null check there sees a fully built context.
     */
    @Volatile
    private var jsContext: DslJSContext? = null

    /**
     * Holds a single receiver; registerJSMessageReceiver replaces any earlier one.
     */
    private var onJSMessageReceiver: DslJSMessageReceiver? = null

    private val jsEngineInitManager = JSEngineInitManager()

    /**
     * Registered with the JS runtime in getJSContext and removed in onDestroy. The data check
     * comes first, so data "initializing" yields INITIALIZING even when isInit is true; otherwise
     * isInit true gives SUCCESS and false gives FAILED.
     */
    private val jsInitStateCallback: (isInit: Boolean, cost: Int, data: String?, msg: Int) -> Unit = { isInit, cost, data, msg ->
        val initState = when {
            data == "initializing" -> JSEngineInitManager.JsEngineInitState.INITIALIZING
            isInit -> JSEngineInitManager.JsEngineInitState.SUCCESS
            else -> JSEngineInitManager.JsEngineInitState.FAILED
        }
        jsEngineInitManager.notifyStateChanged(initState, cost, data, msg)
    }

    /**
     * Prepares the default text measuring view at construction; the kitt render paths repeat the
     * same call before each render.
     */
    init {
        DslKittUtils.initDefaultMeasureTextView(XYCanvas.get().appContext as Application)
    }

    /**
     * Returns the renderer already stored for the id, or null. The lookup never throws because
     * getDslRenderer is called without shouldThrowOnEmpty; a hit is logged at error level.
     */
    private fun checkAndGetRenderer(uniqueId: String): DslRenderer? {
        val renderer = getDslRenderer(uniqueId)
        renderer?.run {
            Logger.logError("DslRenderEngine:", message = { "retrieve an existed render with id=$uniqueId" })
            return renderer
        }
        return null
    }

    /**
     * Builds and registers a renderer while holding the lock. If createRendererUnsafe throws,
     * runSyncSafe logs the exception and drops it, so result stays null. The failure then surfaces
     * as an IllegalStateException in debug builds or as a null return otherwise.
     */
    private fun createRenderer(uniqueId: String, template: Template, container: CanvasContainer): DslRenderer? {
        var result: DslRenderer? = null
        runSyncSafe {
            result = createRendererUnsafe(uniqueId, template, container)
        }
        result ?: run {
            val message = "create render '$uniqueId' failed"
            Logger.logError("DslRenderEngine:", message = { message })
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(message)
            } else {
                return null
            }
        }
        return result
    }


    /**
     * 设计目的: 非线程安全的createRenderer方法
     * 注意: [createRenderer]已经包含了[runSyncSafe]，内部不要再套一层
     *
     */
    internal fun createRendererUnsafe(uniqueId: String, template: Template, container: CanvasContainer): DslRenderer {
        // Copies the engine-wide options into the per-renderer config, together with this engine's
        // shared preload cache provider.
        val renderInitConfig = RenderInitConfig.Builder().setBizRenderOpt(engineInitConfig.bizRenderOpt56)
            .setCanvasNodeOpt(engineInitConfig.canvasNodeOpt)
            .setScrollListOpt(engineInitConfig.scrollListOpt)
            .setReusedOpt1112(engineInitConfig.reusedOpt1112)
            .enablePreload(engineInitConfig.enablePreload)
            .setLanguage(engineInitConfig.language)
            .setCacheProvider(preloadCacheProvider).build()
        val renderer = XYCanvas.get().rendererFactory.create(context, template, container, componentFactory, bizName, renderInitConfig, this)
        // Applies settings queued for this id before the renderer existed; the map entries are
        // only read here, not removed.
        renderCallbackMap[uniqueId]?.let {
            renderer.setCallback(it)
        }
        trackCallbackMap[uniqueId]?.let {
            renderer.setTrackCallback(it)
        }
        syncTrackMap[uniqueId]?.let {
            renderer.setSyncTrack(it)
        }
        actionHandlerMap[uniqueId]?.forEach {
            renderer.registerActionHandler(it.key, it.value)
        }
        dslTrackProxy?.let {
            renderer.registerTrackProxy(it)
        }
        // Replaces any renderer already stored under the same id; the render paths look for an
        // existing one through checkAndGetRenderer before they get here.
        rendererMap[uniqueId] = renderer
        return renderer
    }

    /**
     * Reads the map under the lock. On a miss with shouldThrowOnEmpty true, it logs the id
     * together with all registered ids, then throws IllegalStateException in debug builds or
     * returns null in release. With the default false, a miss just returns null.
     */
    private fun getDslRenderer(uniqueId: String, shouldThrowOnEmpty: Boolean = false): DslRenderer? {
        var existedMap: HashMap<String, DslRenderer>? = null
        var result: DslRenderer? = null

        runSyncSafe {
            existedMap = rendererMap
            result = rendererMap[uniqueId]
        }
        result ?: run {
            if (shouldThrowOnEmpty) {
                val errorMessage =
                    "failed to get render with id='$uniqueId', current renders=[${
                        existedMap?.keys?.joinToString(",")
                    }]"
                Logger.logError("DslRenderEngine:", message = { errorMessage })
                if (!XYCanvas.get().isDebug) {
                    return null
                } else {
                    throw IllegalStateException(errorMessage)
                }
            }
        }

        return result
    }

    @TryCatchReviewed
    private fun prepareRenderKittInner(
        dslInstance: DslInstance,
        renderData: Map<String, Any>,
        callback: (code: Int, errorData: Map<String, Any>) -> Unit
    ) {
        // With no JS card, the callback gets -2 and the unchanged data. Otherwise the data is set
        // on the card before prepareRender, so the JS side works on it.
        val jsCard = dslInstance.renderer.getJSCard() ?: run {
            callback(-2, renderData)
            return
        }
        jsCard.setRenderData(renderData)
        // Only the result code from prepareRender is forwarded; its second value is dropped and
        // the original renderData is passed back.
        getJSContext().prepareRender(jsCard) { code, _ ->
            callback(code, renderData)
        }
    }

    private fun renderAwaitInner(
        uniqueId: String, template: Template, container: CanvasContainer, data: Any, theme: Theme? = null, dataId: String? = null
    ): Pair<String, Component<View>?>? {
        // The thread check runs before any lookup or creation, so a call off the main thread
        // creates no renderer.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderAwait方法")
        }
        // Reuses the renderer for the id when one exists; template and container matter only when
        // a new renderer has to be created.
        val renderer = when (val renderer = checkAndGetRenderer(uniqueId)) {
            null -> {
                createRenderer(uniqueId, template, container)
            }

            else -> {
                renderer
            }
        }

        return renderer?.let {
            // A JsonObject goes unchanged to the renderer's JsonObject overload. Any other value,
            // including a JsonValue, goes through JsonValue.fromAny first.
            val component = if (data is JsonObject) {
                renderer.renderAwait(data, theme, dataId)
            } else {
                renderer.renderAwait(JsonValue.fromAny(data), theme, dataId)
            }
            Logger.logInfo("DslRenderEngine:", message = { "renderAwait+with+${data}+with+${uniqueId}" })
            // The pair holds the id for later diff and lookup calls and the rendered component,
            // which may itself be null.
            uniqueId to component
        } ?: run {
            Logger.logError("DslRenderEngine:", message = { "error:cant+find+or+createRenderer+error+with+${template}" })
            null
        }
    }

    private fun renderKittAwaitInner(
        uniqueId: String, template: Template,
        container: DslKittContainer, data: Any,
        widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null,
        frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Pair<String, Component<View>?>? {
        // Same flow as renderAwaitInner, except that measure specs and the layout and cache flags
        // are passed through to the renderer's kitt render.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        DslKittUtils.initDefaultMeasureTextView(XYCanvas.get().appContext as Application)
        val renderer = when (val renderer = checkAndGetRenderer(uniqueId)) {
            null -> {
                createRenderer(uniqueId, template, container)
            }

            else -> {
                renderer
            }
        }
        return renderer?.let {
            val component = if (data is JsonObject) {
                renderer.renderKittAwait(data, widthMeasureSpec, heightMeasureSpec, theme, dataId, frontLayout, forceNoCache)
            } else {
                renderer.renderKittAwait(JsonValue.fromAny(data), widthMeasureSpec, heightMeasureSpec, theme, dataId, frontLayout, forceNoCache)
            }
            Logger.logInfo("DslRenderEngine:", message = { "renderKittAwait+with+${data}+with+${uniqueId}+" })
            uniqueId to component
        } ?: run {
            Logger.logError("DslRenderEngine:", message = { "error:cant+find+or+createRenderer+error+with+${template}" })
            null
        }
    }

    /**
     * 根据唯一id进行渲染
     *
     * @param value JsonObject直接使用，其余类型通过JsonValue.fromAny转换
     */
    private fun renderKittWithDiffInner(
        uniqueId: String, widthMeasureSpec: Int, heightMeasureSpec: Int, value: Any, callbackConfig: RenderCallbackConfig? = null, dataId: String? = null
    ) {
        // For an unknown id, getDslRenderer logs and throws in debug builds; in release this
        // method only logs.
        val dslRenderer = getDslRenderer(uniqueId, true)
        dslRenderer?.let {
            if (value is JsonObject) {
                it.renderKittWithDiff(widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
            } else {
                it.renderKittWithDiff(widthMeasureSpec, heightMeasureSpec, JsonValue.fromAny(value), callbackConfig, dataId)
            }
            Logger.logInfo("DslRenderEngine:", message = { "renderKittWithDiffByData+with+${value}+with+${uniqueId}" })
        } ?: Logger.logError("DslRenderEngine:", message = { "renderKittWithDiff+error+with+${uniqueId}" })
    }

    /**
     * 根据唯一id进行渲染
     *
     * @param value JsonObject直接使用，其余类型通过JsonValue.fromAny转换
     */
    private fun renderWithDiffInner(
        uniqueId: String, value: Any, dataId: String? = null, theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null
    ) {
        val renderer = getDslRenderer(uniqueId, true)
        renderer?.let {
            // The renderer's JsonObject overload takes dataId first and the JsonValue overload
            // takes it last; keep each call's argument order when editing.
            if (value is JsonObject) {
                it.renderWithDiff(dataId, value, theme, callbackConfig)
            } else {
                it.renderWithDiff(JsonValue.fromAny(value), theme, callbackConfig, dataId)
            }
            Logger.logInfo("DslRenderEngine:", message = { "renderWithDiffByData+with+${value}+with+${uniqueId}" })
        } ?: Logger.logError("DslRenderEngine:", message = { "renderWithDiff+error+with+${uniqueId}" })
    }

    /**
     * Runs the block while holding lock. Any Exception is logged and dropped, so callers see a
     * failure only as variables the block never set. Errors that are not Exceptions still
     * propagate, after finally has unlocked.
     */
    @TryCatchReviewed
    private fun runSyncSafe(runnable: () -> Unit) {
        lock.lock()
        try {
            runnable()
        } catch (exception: Exception) {
            Logger.logError("DslRenderEngine:", message = { "fail:runSyncSafe+$exception" })
        } finally {
            lock.unlock()
        }
    }

    /**
     * Only renderers that are DslRendererImpl are cleaned; an unknown id throws in debug builds
     * through getDslRenderer.
     */
    fun cleanBizData(uniqueId: String) {
        val dslRenderer = getDslRenderer(uniqueId, true)
        if (dslRenderer is DslRendererImpl) {
            dslRenderer.cleanBizData()
        }
    }

    /**
     * Accepts kitt templates only. A non-kitt template logs and returns null before any render id
     * is drawn.
     */
    fun createKittRenderInstance(context: Context, template: Template): DslInstance? {
        if (!template.isKitt()) {
            Logger.logError("DslRenderEngine:", message = { "please+use+invoke+createKittRenderInstance+isKitt=true+template+$template" })
            return null
        }
        // A fresh id each call, so no existing renderer is reused. The instance is stored in
        // dslInstanceMap and keeps only a weak reference back to this engine.
        val uniqueId = makeUniqueRenderId(template)
        val container = DslKittContainer(context)
        val renderer = createRenderer(uniqueId, template, container) ?: run {
            Logger.logError("DslRenderEngine:", message = { "create+create+kitt+render+with+null+with+template+$template" })
            return null
        }
        return DslInstance(container, renderer, template, uniqueId).apply {
            engineRef = WeakReference(this@DslRenderEngine)
            dslInstanceMap[uniqueId] = this
        }
    }

    /**
     * Same steps as createKittRenderInstance, but with a CanvasLayout container and no template
     * type check.
     */
    fun createYogaRenderInstance(context: Context, template: Template): DslInstance? {
        val uniqueId = makeUniqueRenderId(template)
        val container = CanvasLayout(context)
        val renderer = createRenderer(uniqueId, template, container) ?: run {
            Logger.logError("DslRenderEngine:", message = { "create+yoga+render+with+null+with+template+$template" })
            return null
        }
        return DslInstance(container, renderer, template, uniqueId).apply {
            engineRef = WeakReference(this@DslRenderEngine)
            dslInstanceMap[uniqueId] = this
        }
    }

    /**
     * 移除DslRenderER实例
     */
    fun destroyInstance(uniqueId: String) {
        // When the destroy cache clear switch is off, this returns before the thread check and
        // leaves the maps, renderer and container untouched.
        if (!isDestroyCacheClearEnabled()) {
            return
        }
        if (!ThreadUtil.isMainThread()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.destroyInstance方法")
        }
        var dslRenderer: DslRenderer? = null
        var instance: DslInstance? = null
        // Both entries are removed together under the lock; the destruction work then runs after
        // the lock is released.
        runSyncSafe {
            instance = dslInstanceMap.remove(uniqueId)
            dslRenderer = rendererMap.remove(uniqueId)
        }

        // 放在runSync之外执行
        try {
            // Order: the renderer is destroyed, then the preload caches for its template are
            // released, then the container is destroyed. Any Throwable is reported to the error
            // monitor instead of propagating.
            dslRenderer?.onDestroy()
            dslRenderer?.template?.let { template ->
                // 释放预加载缓存
                if (engineInitConfig.scrollListOpt) {
                    // DslPreLoadManager's cache is cleared only when scrollListOpt is on, while
                    // the engine's own provider cache is always cleared.
                    DslPreLoadManager.clearCache(template)
                }
                preloadCacheProvider.clearCache(template)
            }
            // An instance exists only for ids from createKittRenderInstance or
            // createYogaRenderInstance. Ids created by the render methods have no instance, so for
            // them only the renderer is destroyed.
            instance?.container?.destroy()
        } catch (e: Throwable) {
            DslRenderErrorMonitor.track(-1070, "destroyInstance异常:msg=${e.message}", e)
        }
    }

    /**
     * Targets instances whose container is a View whose context is exactly this object, compared
     * by identity, not equality.
     */
    fun destroyInstancesByContext(context: Context) {
        if (!isDestroyCacheClearEnabled()) {
            return
        }
        if (!ThreadUtil.isMainThread()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.destroyInstancesByContext方法")
        }
        val activityInstanceKeys = mutableListOf<String>()
        // Ids are collected under the lock first, and destroyInstance runs afterwards, taking the
        // lock again for each id. Containers that are not Views never match.
        runSyncSafe {
            dslInstanceMap.forEach { entry ->
                val uniqueId = entry.key
                val instance = entry.value
                val instanceContext = (instance.container as? View)?.context
                if (instanceContext === context) {
                    activityInstanceKeys.add(uniqueId)
                }
            }
        }
        activityInstanceKeys.forEach {
            destroyInstance(it)
        }
    }

    /**
     * With no renderer for the id, returns an Observable that fails with IllegalStateException
     * instead of throwing, unless getDslRenderer has already thrown in a debug build.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun findComponent(uniqueId: String, tag: String): Observable<Component<View>> {
        val dslRenderer = getDslRenderer(uniqueId, true)
        dslRenderer?.let {
            return it.findComponent(tag)
        }
        Logger.logError("DslRenderEngine:", message = { "findComponent+$tag+error:render=null+with+$uniqueId" })
        return Observable.error(IllegalStateException("can't find component: $tag,errorMsg:render=null"))
    }

    /**
     * Synchronous lookup; for an unknown id it returns null after the same debug-only throw in
     * getDslRenderer.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun findComponentByTag(uniqueId: String, tag: String): Component<View>? {
        val dslRenderer = getDslRenderer(uniqueId, true)
        dslRenderer?.let {
            return it.findComponentByTag(tag)
        }
        Logger.logError("DslRenderEngine:", message = { "findComponentByTag:$tag+error:render=null" })
        return null
    }

    /**
     * Consults the helper only for template names registered through preloadComponent; otherwise
     * it returns null even when a helper exists.
     */
    internal fun getComponentCache(template: Template, dataId: String): DslComponent<View>? {
        return if (componentPreloadSet.contains(template.name)) {
            componentPreloadHelper?.getComponentCache(template, dataId)
        } else null
    }

    /**
     * Scans rendererMap comparing values with equals and returns the first matching key; an empty
     * string means the renderer is not stored.
     */
    internal fun getIdByRender(renderer: DslRenderer): String {
        rendererMap.forEach {
            if (it.value == renderer) {
                return it.key
            }
        }
        return ""
    }

    /**
     * The first call builds a DslJSContext, registers jsInitStateCallback and starts runtime init.
     * With multi-biz isolation it uses the context's bizType, or "" when that is null; otherwise
     * it uses the shared runtime. The field is assigned only after registration, so other threads
     * see either null or a context whose callback is already registered.
     */
    internal fun getJSContext(): DslJSContext {
        if (jsContext == null) {
            synchronized(this) {
                if (jsContext == null) {
                    val newContext = DslJSContext(this)
                    if (DslJSRuntimeManager.isMultiBizIsolationEnabled) {
                        val bizType = newContext.bizType ?: ""
                        DslJSRuntimeManager.registerInitStateCallback(bizType, jsInitStateCallback)
                        DslJSRuntimeManager.checkAndInit(bizType)
                    } else {
                        DslJSRuntime.registerInitStateCallback(jsInitStateCallback)
                        DslJSRuntime.checkAndInit()
                    }
                    jsContext = newContext
                }
            }
        }
        return jsContext!!
    }

    /**
     * Prefers a locally registered template and falls back to loading from assetsPath when that
     * path is non-empty; otherwise it returns null. blockingGet blocks the calling thread until
     * loading ends, and any Throwable is logged and yields null.
     */
    @TryCatchReviewed
    fun getTemplate(templateName: String, assetsPath: String = "", skipCache: Boolean = false): Template? {
        return try {
            val singleObservable = when {
                XYCanvas.get().getTemplateManager().hasTemplate(templateName) -> {
                    XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName)
                }

                assetsPath.isNotEmpty() -> {
                    XYCanvas.get().getTemplateManager().loadAssetTemplate(assetsPath, skipCache)
                }

                else -> null
            }
            singleObservable?.blockingGet()
        } catch (t: Throwable) {
            Logger.logError(
                "DslRenderEngine", t,
                message = { "getTemplate:$templateName, path=$assetsPath, quit because ${t.message}" }
            )
            null
        }
    }

    /**
     * Serves a preloaded view only for template names registered through preloadTemplateView; for
     * any other template it returns null.
     */
    override fun getView(templateName: String, type: String): View? {
        return if (viewPreloadSet.contains(templateName)) {
            viewPreloadHandler?.getView(type)
        } else null
    }

    /**
     * Before getJSContext has ever run, the isolated check falls back to an empty bizType, the
     * same fallback used at registration.
     */
    fun jsIsInited(): Boolean {
        if (DslJSRuntimeManager.isMultiBizIsolationEnabled) {
            val bizType = jsContext?.bizType ?: ""
            return DslJSRuntimeManager.isJSRunning(bizType)
        }
        return DslJSRuntime.jsIsRunning()
    }

    /**
     * Handles locally registered templates only. It blocks on loading, then runs fetchTemplateInfo
     * with a null second argument before returning. Unknown names and failures both return null.
     */
    @WorkerThread
    fun loadTemplate(templateName: String): Template? {
        try {
            if (XYCanvas.get().getTemplateManager().hasTemplate(templateName)) {
                val singleObservable = XYCanvas.get().getTemplateManager().loadLocalTemplate(templateName)
                // 本地模板直接返回
                val template = singleObservable.blockingGet()
                TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
                return template
            } else {
                return null
            }
        } catch (throwable: Throwable) {
            Logger.logError("DslRenderEngine", throwable, message = { "loadTemplate:$templateName, quit because ${throwable.message}" })
        }
        return null
    }

    /**
     * 通知曝光结束
     *
     * @param duration 曝光时长
     * @param recursive true含递归component树中子组件通知曝光，false自身通知
     */
    fun notifyExposeEnd(uniqueId: String, duration: Long, recursive: Boolean = false) {
        // duration is passed to the renderer unchanged. An unknown id throws in debug builds
        // through getDslRenderer; in release it is only logged.
        val dslRenderer = getDslRenderer(uniqueId, true)
        dslRenderer?.notifyExposeEnd(duration, recursive) ?: Logger.logError("DslRenderEngine:", message = { "notifyExposeEnd+error:render+with+null+$recursive+with+$uniqueId" })
    }

    /**
     * 通知曝光
     *
     * @param recursive true含递归component树中子组件通知曝光，false自身通知
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun notifyExposed(uniqueId: String, recursive: Boolean = false) {
        val renderer = getDslRenderer(uniqueId, true)
        renderer?.let {
            it.notifyExposed(recursive)
            Logger.logInfo("DslRenderEngine:", message = { "notifyExposed+with+$recursive+with+$uniqueId" })
        } ?: Logger.logError("DslRenderEngine:", message = { "notifyExposed+error:render+with+null+$recursive+with+$uniqueId" })
    }

    /**
     * Main thread only. Every stored renderer is destroyed and its preload caches are released
     * whatever the destroy cache clear switch says. The JS init callback is unregistered and all
     * listeners are dropped. The maps are emptied only when the switch is on, so with it off,
     * lookups still return the destroyed renderers.
     */
    fun onDestroy() {
        if (!ThreadUtil.isMainThread()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.onDestroy方法")
        }
        var existedMap: Map<String, DslRenderer>? = null

        runSyncSafe {
            // existedMap refers to rendererMap itself, not to a copy; only taking the reference
            // happens under the lock.
            existedMap = rendererMap
        }

        // 放在runSync之外执行
        existedMap?.let {
            try {
                it.forEach { innerIt ->
                    val dslRenderer = innerIt.value
                    dslRenderer.onDestroy()
                    // 释放预加载缓存
                    if (engineInitConfig.scrollListOpt) {
                        DslPreLoadManager.clearCache(dslRenderer.template)
                    }
                    preloadCacheProvider.clearCache(dslRenderer.template)
                }
            } catch (e: Throwable) {
                DslRenderErrorMonitor.track(-1070, "onDestroy异常:msg=${e.message}", e)
            }
        }
        if (DslJSRuntimeManager.isMultiBizIsolationEnabled) {
            // Uses the same bizType fallback as getJSContext, so the callback removed here is the
            // one registered there.
            val bizType = jsContext?.bizType ?: ""
            DslJSRuntimeManager.unregisterInitStateCallback(bizType, jsInitStateCallback)
        } else {
            DslJSRuntime.unregisterInitStateCallback(jsInitStateCallback)
        }
        jsEngineInitManager.clearAllListeners()
        if (isDestroyCacheClearEnabled()) {
            runSyncSafe {
                dslInstanceMap.clear()
                rendererMap.clear()
                renderCallbackMap.clear()
                trackCallbackMap.clear()
                syncTrackMap.clear()
                actionHandlerMap.clear()
            }
        }
    }

    /**
     * Only ids held in dslInstanceMap, that is those from the two create instance methods, reach
     * the receiver; other ids, or a missing receiver, make the message a no-op.
     */
    internal fun onReceiveJSMessage(jsCard: DslJSTemplateCard, type: String, data: Any?) {
        dslInstanceMap[jsCard.renderId]?.run {
            onJSMessageReceiver?.onReceiveMessage(this, type, data)
        }
    }

    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun postDirectMsg(uniqueId: String, msg: DslDirectMsg) {
        // An unknown id is ignored silently here, because getDslRenderer is called without the
        // throw flag.
        val dslRenderer = getDslRenderer(uniqueId)
        dslRenderer?.postDirectMsg(msg)
    }

    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun postDslEvent(uniqueId: String, event: DslPostEvent) {
        val dslRenderer = getDslRenderer(uniqueId)
        dslRenderer?.postDslEvent(event)
    }

    /**
     * Delegates to the engine's own cache provider, passing this biz name and the shared
     * componentFactory.
     */
    fun preLoadComponentTree(templateName: String, dataId: String, data: JsonValue) {
        preloadCacheProvider.preLoadComponentTree(bizName, templateName, componentFactory, dataId, data)
    }

    /**
     * Template-level preload through DslPreLoadManager on XYThreadPools.sixthPool by default; the
     * application context is passed only when it is an Application, otherwise null.
     */
    fun preLoadTemplate(
        templateName: String,
        preloadCount: Int,
        poolExecutor: ThreadPoolExecutor = XYThreadPools.sixthPool
    ) {
        DslPreLoadManager.preLoadTemplate(
            context.applicationContext as? Application,
            templateName,
            preloadCount,
            poolExecutor
        )
    }

    fun preloadComponent(activity: Activity, templateName: String, data: JsonObject, dataId: String) {
        preloadComponentInner(activity, templateName, data, dataId)
    }

    /**
     * Marks the template name as component-preloaded before the helper runs, and creates the
     * helper once on first use; getComponentCache, removeComponentCache and enableComponentPreload
     * read this set. Every public preloadComponent overload ends here with its data passed as is.
     */
    internal fun preloadComponentInner(activity: Activity, templateName: String, data: Any, dataId: String, template: Template? = null) {
        componentPreloadSet.add(templateName)

        if (componentPreloadHelper == null) {
            componentPreloadHelper = DslComponentPreloadHelper()
        }
        componentPreloadHelper?.preloadComponentTree(activity, templateName, data, dataId)
    }

    fun preloadComponent(activity: Activity, templateName: String, data: Map<String, *>, dataId: String) {
        preloadComponentInner(activity, templateName, data, dataId)
    }

    fun preloadTemplateView(
        activity: Activity,
        templateName: String,
        count: Int = 1,
        poolExecutor: ThreadPoolExecutor,
        customViewPreload: ((String) -> View)?
    ) {
        // Same pattern for views: the name is registered for getView, the helper is created once,
        // then count views are preloaded on the given executor.
        viewPreloadSet.add(templateName)

        if (viewPreloadHandler == null) {
            viewPreloadHandler = DslViewPreloadHelper()
        }
        viewPreloadHandler?.preloadTemplate(activity, templateName, count, poolExecutor, customViewPreload)
    }

    /**
     * Runs only when the list read from DslExpUtils at construction has entries; the third
     * argument is always false here.
     */
    fun preloadTemplates() {
        val canExecute = enablePreloadTemplates()
        Logger.logInfo("DslRenderEngine:", message = { "preloadTemplates+canExecute+is+$canExecute" })
        if (!canExecute) {
            return
        }
        DslPreLoadManager.preLoadTemplates(context.applicationContext as? Application, preloadTemplateList, false)
    }

    /**
     * Codes passed to callback: 0 when the template's package exists and isJSOnPrepare is false,
     * so no JS runs; -1 when JS is not running and waitJSInit is false; -4 when a requested init
     * ends with a non-zero code. Otherwise it passes prepareRender's code, or -2 when there is no
     * JS card. A null package takes the JS path.
     */
    fun prepareRenderKitt(
        dslInstance: DslInstance,
        renderData: Map<String, Any>,
        callback: (code: Int, errorData: Map<String, Any>) -> Unit,
        waitJSInit: Boolean = true
    ) {
        val tp = dslInstance.template.`package`
        // 不需要JS预处理
        if (tp != null && tp.isJSOnPrepare() == false) {
            callback(0, renderData)
            return
        }
        if (!jsIsInited()) {
            if (!waitJSInit) {
                callback(-1, renderData)
            } else {
                // With waitJSInit, runtime init is triggered and preparation resumes inside its
                // completion callback, so the callback fires later and not on this call.
                if (DslJSRuntimeManager.isMultiBizIsolationEnabled) {
                    val bizType = jsContext?.bizType ?: ""
                    DslJSRuntimeManager.checkAndInit(bizType) { code ->
                        if (code == 0) prepareRenderKittInner(dslInstance, renderData, callback)
                        else callback(-4, renderData)
                    }
                } else {
                    DslJSRuntime.checkAndInit { code ->
                        if (code == 0) prepareRenderKittInner(dslInstance, renderData, callback)
                        else callback(-4, renderData)
                    }
                }
            }
            return
        }
        prepareRenderKittInner(dslInstance, renderData, callback)
    }

    /**
     * Registers on an existing renderer directly; otherwise it queues the handler under the id for
     * createRendererUnsafe to apply when that renderer is built.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun registerActionHandler(uniqueId: String, actionName: String, handler: ActionHandler) {
        val dslRenderer = getDslRenderer(uniqueId)
        if (dslRenderer != null) {
            dslRenderer.registerActionHandler(actionName, handler)
        } else {
            runSyncSafe {
                val handlerSet = actionHandlerMap[uniqueId] ?: HashMap<String, ActionHandler>().apply {
                    actionHandlerMap[uniqueId] = this
                }
                handlerSet[actionName] = handler
            }
        }
    }

    /**
     * Like getComponentCache, but asks the helper to remove the cached tree and returns it.
     */
    internal fun removeComponentCache(template: Template, dataId: String): DslComponent<View>? {
        return if (componentPreloadSet.contains(template.name)) {
            componentPreloadHelper?.removeComponentCache(template, dataId)
        } else null
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun render(
        template: Template, container: CanvasContainer, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null
    ): String? {
        // Each call draws a new id, so each call creates a new renderer; the returned id is what
        // later diff and lookup calls need.
        val uniqueId = makeUniqueRenderId(template)

        return render(uniqueId, template, container, jsonValue, theme)
    }

    /**
     * 根据renderId，更新数据
     * @param dataId 业务数据key，用来标识进行diff的对象
     * @param theme 支持主题替换和样式diff
     */
    @Deprecated("请使用带有callbackConfig的接口")
    fun renderWithDiff(uniqueId: String, jsonValue: JsonValue, dataId: String? = null, theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null) {
        renderWithDiffInner(uniqueId, jsonValue, dataId, theme, callbackConfig)
    }

    /**
     * 根据renderId，更新数据
     * @param dataId 业务数据key，用来标识进行diff的对象
     */
    fun renderWithDiff(uniqueId: String, data: JsonObject, dataId: String? = null, theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null) {
        renderWithDiffInner(uniqueId, data, dataId, theme, callbackConfig)
    }

    /**
     * Works on the instance's renderer directly, with no id lookup and no lock.
     */
    fun renderYogaWithDiff(dslInstance: DslInstance, data: JsonValue, dataId: String? = null, theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null) {
        dslInstance.renderer.renderWithDiff(data, theme, callbackConfig, dataId)
    }

    /**
     * The renderer's JsonObject overload takes dataId as its first argument.
     */
    fun renderYogaWithDiff(dslInstance: DslInstance, data: JsonObject, dataId: String? = null, theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null) {
        dslInstance.renderer.renderWithDiff(dataId, data, theme, callbackConfig)
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun render(
        uniqueId: String, template: Template, container: CanvasContainer, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null
    ): String? {
        // Reuses or creates the renderer as the await paths do, then calls render and returns the
        // id, or returns null when no renderer could be created.
        val dslRenderer = when (val renderer = checkAndGetRenderer(uniqueId)) {
            null -> {
                createRenderer(uniqueId, template, container)
            }

            else -> {
                renderer
            }
        }

        return dslRenderer?.let {
            dslRenderer.render(jsonValue, theme = theme)
            Logger.logInfo("DslRenderEngine:", message = { "render+with+${uniqueId}" })
            return uniqueId
        } ?: run {
            Logger.logError("DslRenderEngine:", message = { "error:cant+find+or+createRenderer+error+with+${template}" })
            null
        }
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun renderAwait(
        template: Template, container: CanvasContainer, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null
    ): Pair<String, Component<View>?>? {
        // Checked here as well, so no id is drawn off the main thread; the call resolves to the
        // JsonValue overload of renderAwait.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderAwait方法")
        }
        val uniqueId = makeUniqueRenderId(template)
        return renderAwait(uniqueId, template, container, jsonValue, theme, dataId)
    }

    /**
     * Plain delegate to the instance's renderer, with no main thread check, unlike the await
     * variants.
     */
    fun renderKitt(
        dslInstance: DslInstance, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        callbackConfig: RenderCallbackConfig? = null, theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null
    ) {
        dslInstance.renderer.renderKitt(jsonValue, widthMeasureSpec, heightMeasureSpec, theme, callbackConfig, frontLayout)
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun renderKitt(
        template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        callbackConfig: RenderCallbackConfig? = null, theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null
    ): String? {
        // A new id per call, as in render(template, ...), so every call builds a separate
        // renderer.
        val uniqueId = makeUniqueRenderId(template)
        return renderKitt(uniqueId, template, container, jsonValue, widthMeasureSpec, heightMeasureSpec, theme, callbackConfig, frontLayout, dataId)
    }

    /**
     * 根据data渲染
     *
     * @param theme 支持主题替换和样式diff
     */
    @Deprecated("请使用带有callbackConfig的接口")
    fun renderKitt(
        uniqueId: String, template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, callbackConfig: RenderCallbackConfig? = null, frontLayout: Boolean = true, dataId: String? = null
    ): String? {
        // Repeats the text measuring setup from init before every kitt render through this path.
        DslKittUtils.initDefaultMeasureTextView(XYCanvas.get().appContext as Application)
        val renderer = when (val renderer = checkAndGetRenderer(uniqueId)) {
            null -> {
                createRenderer(uniqueId, template, container)
            }

            else -> {
                renderer
            }
        }
        return renderer?.let {
            it.renderKitt(jsonValue, widthMeasureSpec, heightMeasureSpec, theme, callbackConfig, frontLayout)
            Logger.logInfo("DslRenderEngine:", message = { "renderKitt+with+${uniqueId}" })
            uniqueId
        } ?: run {
            Logger.logError("DslRenderEngine:", message = { "error:cant+find+or+createRenderer+error+with+${template}" })
            null
        }
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun renderKittWithAsyncLayout(
        template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, callbackConfig: RenderCallbackConfig? = null,
        theme: Theme? = null, widthMeasureSpec: Int, heightMeasureSpec: Int
    ): String? {
        val uniqueId = makeUniqueRenderId(template)
        return renderKittWithAsyncLayout(uniqueId, template, container, jsonValue, callbackConfig, theme, widthMeasureSpec, heightMeasureSpec)
    }

    @Deprecated("请使用带有callbackConfig的接口")
    fun renderKittWithAsyncLayout(
        uniqueId: String, template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, callbackConfig: RenderCallbackConfig? = null,
        theme: Theme? = null, widthMeasureSpec: Int, heightMeasureSpec: Int
    ): String? {
        DslKittUtils.initDefaultMeasureTextView(XYCanvas.get().appContext as Application)
        val renderer = when (val renderer = checkAndGetRenderer(uniqueId)) {
            null -> {
                createRenderer(uniqueId, template, container)
            }

            else -> {
                renderer
            }
        }
        return renderer?.let {
            it.renderKittWithAsyncLayout(widthMeasureSpec, heightMeasureSpec, jsonValue, theme, callbackConfig)
            Logger.logInfo("DslRenderEngine:", message = { "renderKittWithAsyncLayout+with+${uniqueId}" })
            uniqueId
        } ?: run {
            Logger.logError("DslRenderEngine:", message = { "error:cant+find+or+createRenderer+error+with+${template}" })
            null
        }
    }

    fun renderKittWithAsyncLayout(
        dslInstance: DslInstance, jsonValue: JsonValue = JsonValue.NULL, callbackConfig: RenderCallbackConfig? = null,
        theme: Theme? = null, widthMeasureSpec: Int, heightMeasureSpec: Int
    ) {
        dslInstance.renderer.renderKittWithAsyncLayout(widthMeasureSpec, heightMeasureSpec, jsonValue, theme, callbackConfig)
    }

    /**
     * 根据renderId，更新数据
     * @param dataId 业务数据key，用来标识进行diff的对象
     */
    @Deprecated("请使用带有callbackConfig的接口")
    fun renderKittWithDiff(
        uniqueId: String, widthMeasureSpec: Int, heightMeasureSpec: Int, value: JsonValue, callbackConfig: RenderCallbackConfig? = null, dataId: String? = null
    ) {
        renderKittWithDiffInner(uniqueId, widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
    }

    /**
     * 根据renderId，更新数据
     * @param dataId 业务数据key，用来标识进行diff的对象
     */
    fun renderKittWithDiff(
        uniqueId: String, widthMeasureSpec: Int, heightMeasureSpec: Int, value: JsonObject, callbackConfig: RenderCallbackConfig? = null, dataId: String? = null
    ) {
        renderKittWithDiffInner(uniqueId, widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
    }

    fun renderKittWithDiff(
        dslInstance: DslInstance, widthMeasureSpec: Int, heightMeasureSpec: Int, value: JsonValue, callbackConfig: RenderCallbackConfig? = null, dataId: String? = null
    ) {
        dslInstance.renderer.renderKittWithDiff(widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
    }

    /**
     * 根据DslInstance，更新数据
     * @param dataId 业务数据key，用来标识进行diff的对象
     */
    fun renderKittWithDiff(
        dslInstance: DslInstance, widthMeasureSpec: Int, heightMeasureSpec: Int, value: JsonObject, callbackConfig: RenderCallbackConfig? = null, dataId: String? = null
    ) {
        dslInstance.renderer.renderKittWithDiff(widthMeasureSpec, heightMeasureSpec, value, callbackConfig, dataId)
    }

    /**
     * The main thread is enforced, then the call goes straight to the instance's renderer with no
     * id lookup.
     */
    fun renderKittAwait(
        dslInstance: DslInstance, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Component<View>? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        return dslInstance.renderer.renderKittAwait(jsonValue, widthMeasureSpec, heightMeasureSpec, theme, dataId, frontLayout, forceNoCache)
    }

    fun renderKittAwait(
        dslInstance: DslInstance, data: JsonObject = JsonObject(), widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Component<View>? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        return dslInstance.renderer.renderKittAwait(data, widthMeasureSpec, heightMeasureSpec, theme, dataId, frontLayout, forceNoCache)
    }

    @Deprecated("use invoke by the uniqueId version")
    fun renderKittAwait(
        template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Pair<String, Component<View>?>? {
        // Checked before makeUniqueRenderId, so no id is drawn off the main thread; the call
        // resolves to the JsonValue renderKittAwait overload.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        val uniqueId = makeUniqueRenderId(template)
        return renderKittAwait(uniqueId, template, container, jsonValue, widthMeasureSpec, heightMeasureSpec, theme, frontLayout, dataId, forceNoCache)
    }

    /**
     * 根据data给 View 数据填充
     * 在调用这个方法之前，请调用createYogaRenderInstance创建instance实例
     */
    fun renderYoga(dslInstance: DslInstance, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null) {
        dslInstance.renderer.render(jsonValue, theme)
    }

    fun renderYogaAwait(
        dslInstance: DslInstance, data: JsonObject = JsonObject(), theme: Theme? = null, dataId: String? = null
    ): Component<View>? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        return dslInstance.renderer.renderAwait(data, theme, dataId)
    }

    fun renderYogaAwait(
        dslInstance: DslInstance, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null
    ): Component<View>? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("🚨🚨🚨必须在主线程调用DslRenderEngine.renderKittAwait方法")
        }
        return dslInstance.renderer.renderAwait(jsonValue, theme, dataId)
    }

    /**
     * Returns a builder from engineInitConfig.buildUpon; this engine keeps its own config, which
     * is a val and is never replaced.
     */
    fun buildUpon(): EngineInitConfig.Builder {
        return engineInitConfig.buildUpon()
    }

    /**
     * 给dsl component view 数据填充
     * 在调用这个方法之前，请调用createKittRenderInstance创建instance实例
     */
    fun buildDslComponent(dslInstance: DslInstance, frontLayout: Boolean = true): DslKittContainer? {
        return dslInstance.renderer.buildDslComponent(frontLayout)
    }

    /**
     * Resolves to the JsonValue renderWithDiff overload, so no theme or callback config is passed.
     */
    fun databind(uniqueId: String, jsonValue: JsonValue, dataId: String? = null) {
        renderWithDiff(uniqueId, jsonValue, dataId)
    }

    /**
     * True when the preload list read at construction has at least one entry.
     */
    private fun enablePreloadTemplates(): Boolean {
        return preloadTemplateList.isNotEmpty()
    }

    internal fun enableComponentPreload(templateName: String): Boolean {
        return componentPreloadSet.contains(templateName)
    }

    internal fun enablePreload(templateName: String): Boolean {
        return viewPreloadSet.contains(templateName)
    }

    /**
     * Queried from DslExpUtils on every call rather than cached in the engine.
     */
    private fun isDestroyCacheClearEnabled(): Boolean {
        return DslExpUtils.enableDestroyCacheClear()
    }

    /**
     * Engine-wide handlers from the init config, looked up by action name; null when the name has
     * no entry.
     */
    internal fun getActionHandler(actionName: String): ActionHandler? {
        return engineInitConfig.actionHandlers[actionName]
    }

    internal fun getContext(): Context {
        return context
    }

    /**
     * Unchecked cast of the configured entry; null when the type has no entry.
     */
    internal fun getCustomComponent(type: String): KClass<out Component.Factory>? {
        return engineInitConfig.customComponents[type] as KClass<out Component.Factory>?
    }

    internal fun getCustomEvalFunctionMap(): Map<String, DslEvalFunction> {
        return engineInitConfig.customEvalFunction
    }

    internal fun getCustomModule(name: String): IDslModule? {
        return engineInitConfig.customModule[name]
    }

    /**
     * Counts only instances from createKittRenderInstance and createYogaRenderInstance still held;
     * renderers created through the render methods are not counted.
     */
    fun getInstanceCount(): Int {
        return dslInstanceMap.size
    }

    internal fun getJSEngineInitState(): JSEngineInitManager.JsEngineInitState {
        return jsEngineInitManager.getCurrentState()
    }

    /**
     * Joins name, version, counter and extra with underscores. For a template named card at
     * version 2, the first call on a new engine gives card_2_1001_ with the default empty extra;
     * the counter keeps ids distinct even for the same template.
     */
    fun makeUniqueRenderId(template: Template, extra: String = ""): String {
        return "${template.name}_${template.version}_${renderId.incrementAndGet()}_$extra"
    }

    fun parseDslComponent(
        dslInstance: DslInstance, jsonValue: JsonValue, widthMeasureSpec: Int, heightMeasureSpec: Int, theme: Theme?, dataId: String?, asyncLayout: Boolean = false
    ): Component<View>? {
        return dslInstance.renderer.parseDslComponent(jsonValue, widthMeasureSpec, heightMeasureSpec, theme, dataId, asyncLayout)
    }

    internal fun registerJSEngineInitListener(listener: IJsEngineInitListener) {
        jsEngineInitManager.registerListener(listener)
    }

    fun registerJSMessageReceiver(messageReceiver: DslJSMessageReceiver) {
        onJSMessageReceiver = messageReceiver
    }

    fun preloadComponent(activity: Activity, templateName: String, data: List<*>, dataId: String) {
        preloadComponentInner(activity, templateName, data, dataId)
    }

    fun preloadComponent(activity: Activity, templateName: String, data: JsonValue, dataId: String) {
        preloadComponentInner(activity, templateName, data, dataId)
    }

    /**
     * Both renderAwait overloads share renderAwaitInner, which picks the renderer call by the
     * runtime type of the data.
     */
    @Deprecated("use invoke by the uniqueId version")
    fun renderAwait(
        uniqueId: String, template: Template, container: CanvasContainer, jsonValue: JsonValue = JsonValue.NULL, theme: Theme? = null, dataId: String? = null
    ): Pair<String, Component<View>?>? {
        return renderAwaitInner(uniqueId, template, container, jsonValue, theme, dataId)
    }

    @Deprecated("use invoke by the uniqueId version")
    fun renderAwait(
        uniqueId: String, template: Template, container: CanvasContainer, data: JsonObject = JsonObject(), theme: Theme? = null, dataId: String? = null
    ): Pair<String, Component<View>?>? {
        return renderAwaitInner(uniqueId, template, container, data, theme, dataId)
    }

    @Deprecated("use invoke by the uniqueId version")
    fun renderKittAwait(
        uniqueId: String, template: Template, container: DslKittContainer, jsonValue: JsonValue = JsonValue.NULL, widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Pair<String, Component<View>?>? {
        return renderKittAwaitInner(uniqueId, template, container, jsonValue, widthMeasureSpec, heightMeasureSpec, theme, frontLayout, dataId, forceNoCache)
    }

    fun renderKittAwait(
        uniqueId: String, template: Template, container: DslKittContainer, data: JsonObject = JsonObject(), widthMeasureSpec: Int, heightMeasureSpec: Int,
        theme: Theme? = null, frontLayout: Boolean = true, dataId: String? = null, forceNoCache: Boolean = false
    ): Pair<String, Component<View>?>? {
        return renderKittAwaitInner(uniqueId, template, container, data, widthMeasureSpec, heightMeasureSpec, theme, frontLayout, dataId, forceNoCache)
    }

    /**
     * False both when the renderer lacks the component type and when no renderer exists for the
     * id.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun rendererContainsComponent(uniqueId: String, type: String): Boolean {
        val dslRenderer = getDslRenderer(uniqueId)
        return dslRenderer?.isContainsComponentByType(type) == true
    }

    /**
     * When no renderer exists and the callback is null, nothing is stored, so a callback queued
     * earlier for the id stays in place.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun setCallback(uniqueId: String, callback: RenderCallback?) {
        val dslRenderer = getDslRenderer(uniqueId)
        if (dslRenderer != null) {
            dslRenderer.setCallback(callback)
            Logger.logInfo("DslRenderEngine:", message = { "setCallback+with+${uniqueId}" })
        } else if (callback != null) {
            runSyncSafe {
                renderCallbackMap[uniqueId] = callback
            }
        }
    }

    /**
     * Queues the flag when no renderer exists yet; createRendererUnsafe applies it when the
     * renderer is built.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun setSyncTrack(uniqueId: String, sync: Boolean) {
        val dslRenderer = getDslRenderer(uniqueId)
        if (dslRenderer != null) {
            dslRenderer.setSyncTrack(sync)
            Logger.logInfo("DslRenderEngine:", message = { "setSyncTrack+with+${sync}+with+${uniqueId}" })
        } else {
            runSyncSafe {
                syncTrackMap[uniqueId] = sync
            }
        }
    }

    /**
     * Queues the callback when no renderer exists yet; registering again for the same id replaces
     * the queued one.
     */
    @Deprecated("use invoke by the uniqueId version,what we ignore the input template version")
    fun setTrackCallback(uniqueId: String, trackCallback: DslTrackCallback) {
        val dslRenderer = getDslRenderer(uniqueId)
        if (dslRenderer != null) {
            dslRenderer.setTrackCallback(trackCallback)
            Logger.logInfo("DslRenderEngine:", message = { "setTrackCallback+with+${uniqueId}" })
        } else {
            runSyncSafe {
                trackCallbackMap[uniqueId] = trackCallback
            }
        }
    }

    /**
     * Replaces any earlier proxy; only renderers created afterwards receive it.
     */
    fun setTrackProxy(proxy: DslTrackProxy) {
        dslTrackProxy = proxy
    }

    /**
     * 根据模版key和type去手动曝光或者取消曝光
     * @param recursive true含递归component树中子组件通知曝光，false自身通知
     */
    @Deprecated("use invoke by the uniqueId version")
    fun trackByType(uniqueId: String, type: String, recursive: Boolean = false) {
        // An unknown id throws in debug builds through getDslRenderer; in release it is only
        // logged.
        val dslRenderer = getDslRenderer(uniqueId, true)
        dslRenderer?.trackByType(type, recursive) ?: Logger.logError("DslRenderEngine:", message = { "trackByType+error:render+with+null+$recursive+with+$uniqueId" })
    }

    internal fun unregisterJSEngineInitListener(listener: IJsEngineInitListener) {
        jsEngineInitManager.unregisterListener(listener)
    }
}
