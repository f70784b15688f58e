/*
 * Wraps one DSL template instance for a host screen. It creates the DslInstance and its root
 * container up front, renders or diff-renders an ISparkItemModel through the engine's render
 * engine, and forwards exposure, tracking, JS messages and action handlers to that instance. When
 * the first LifecycleOwner in the context chain reaches ON_DESTROY, it calls destroy. destroy
 * disposes subscriptions and, when the config switch allows, releases the instance; after that,
 * most public methods log and return. Template subscriptions are registered only through
 * registerActionIfNeed2.
 */
package com.lorvodex.xyspark.core

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.apm.XYSparkAPMManager
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.data.XYSparkSubscription
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.manager.XYSparkSwitchManager
import com.lorvodex.xyspark.utils.XYSparkConfigCenter
import com.lorvodex.xyspark.utils.XYSparkGsonProvider
import com.lorvodex.xyspark.utils.createActionHandler
import com.lorvodex.xyspark.utils.defaultLog
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class XYSparkNode(context: Context, private val template: XYSparkTemplate, engine: XYSparkEngine?) : SkinManager.OnSkinChangeListener {

    /**
     * Set only by releaseInstance, and rolled back there if destroying the instance throws. It
     * guards rendering, subscription registration and the callback setters.
     */
    private var released: Boolean = false
    /**
     * Holds the disposables added in registerSubscription. destroy clears it, which disposes them,
     * and the composite can still accept later additions.
     */
    private val compositeDisposable: CompositeDisposable by lazy { createCompositeDisposable() }
    internal val gson: Gson by lazy { createGson() }
    private val isDebug: Boolean by lazy { isDebug3() }
    /**
     * Held weakly so the node does not keep the Context alive. When it is cleared, instance
     * creation falls back to container.context and reRender falls back to XYSparkEngine.scope.
     */
    private val contextRef = WeakReference(context)
    /**
     * Follows ContextWrapper.baseContext until a LifecycleOwner is found; for example, a
     * ContextThemeWrapper around a ComponentActivity resolves to the activity. The result is null
     * when the chain ends first, and unlike contextRef the Lifecycle is held strongly.
     */
    private val lifecycle = run {
        var ctx: Context? = context
        while (ctx != null && ctx !is LifecycleOwner) {
            ctx = if (ctx is ContextWrapper) ctx.baseContext else null
        }
        (ctx as? LifecycleOwner)?.lifecycle
    }
    /**
     * Ties destroy to the owner's ON_DESTROY. destroy removes this observer again only when the
     * mem-leak switch is on.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            destroy()
        }
    }
    /**
     * Guards runOnce and is never reset, so a block runs at most once per node.
     */
    private var hasRun = false
    internal var rootContainer: DslKittContainer? = null
        private set
    private var sparkItemModel: ISparkItemModel? = null
    internal var dslInstance: DslInstance? = null
        private set
    private var beforeRenderListener: XYSparkBeforeRenderListener? = null
    internal var trackCallback: XYSparkTrackCallback? = null
    /**
     * Resolution order: the constructor argument, then the engine of the first XYSparkEnginHost in
     * the ContextWrapper chain, then XYSparkEngine.instance. releaseInstance sets it to null.
     */
    internal var engine: XYSparkEngine? = engine ?: run {
        var ctx: Context? = context
        while (ctx != null && ctx !is XYSparkEnginHost) {
            ctx = if (ctx is ContextWrapper) ctx.baseContext else null
        }
        ((ctx as? XYSparkEnginHost)?.engine ?: XYSparkEngine.instance)
    }
        private set
    /**
     * setCallback2 installs it on the instance directly. renderKittAwait2 reuses it only when the
     * render-callback switch is off; otherwise it is reached through RenderAwaitCallback.
     */
    internal var renderCallback: DslRenderer.RenderCallback? = null
        private set

    init {
        // Creates the instance eagerly so rootContainer exists before any render. The rootView is
        // cast to DslKittContainer, so another root type throws ClassCastException; a null
        // instance leaves both fields null and is only logged.
        dslInstance = this.engine?.getRenderEngine()?.createKittRenderInstance(context, template)?.also {
            rootContainer = it.rootView as DslKittContainer
        }
        if (rootContainer == null) {
            defaultLog.logThrowable("XYSparkNode", NullPointerException("mRootContainer == null"))
        }
        lifecycle?.addObserver(lifecycleObserver)
        // Adding an observer to a DESTROYED lifecycle delivers no ON_DESTROY. With the cache-clear
        // switch on, the node therefore destroys itself immediately.
        lifecycle?.takeIf { it.currentState == Lifecycle.State.DESTROYED && XYSparkConfigCenter.isDestroyCacheClearEnabled() }?.also {
            destroy()
        }
    }

    /**
     * Time in milliseconds of the latest notifyExposed2 call; 0 means the node was never exposed.
     */
    private var exposedTime: Long = 0L
        set(value) {
            field = value
        }

    fun notifyExposeEnd(exposedDuration: Long = 0L, needTrack: Boolean = true) {
        // Uses the caller's duration when positive. Otherwise it uses now minus exposedTime when
        // both are positive; for example, exposed at 1000 and ended at 4500 gives 3500. If neither
        // yields a positive value, the raw exposedDuration is passed on.
        val duration = exposedDuration.takeIf { it > 0L } ?: exposedTime.takeIf { it > 0L }?.let {
            System.currentTimeMillis() - it
        }?.takeIf { it > 0L }
        val uniqueId = dslInstance?.uniqueId
        // Nothing is reported without a uniqueId, which includes the state after release has
        // cleared dslInstance.
        if (uniqueId.isNullOrBlank()) {
            defaultLog.logError("XYSparkNode", "notifyExposeEnd: uniqueId为空")
            return
        }
        getRenderEngine()?.notifyExposeEnd(uniqueId, duration ?: exposedDuration, needTrack)
    }

    fun notifyExposed() {
        notifyExposed2(true)
    }

    fun notifyExposed2(exposed: Boolean) {
        val instance = dslInstance
        if (instance == null) {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot notifyExposed($exposed)")
            return
        }
        // Recorded for both true and false, so notifyExposed2(false) also restarts the timer that
        // notifyExposeEnd measures from.
        exposedTime = System.currentTimeMillis()
        instance.notifyExposed(exposed)
    }

    /**
     * 注销当前节点
     */
    fun destroy() {
        defaultLog.debugLazy("XYSparkNode") {
            "clear ${compositeDisposable.size()} compositeDisposable(s)"
        }
        // Subscriptions are disposed first. The following releaseInstance is a no-op if the
        // cache-clear switch is off or the node is already released.
        compositeDisposable.clear()
        releaseInstance()
        if (XYSparkConfigCenter.isSparkNodeMemLeakFixEnabled()) {
            lifecycle?.removeObserver(lifecycleObserver)
        }
    }

    /**
     * 重新触发本地数据的渲染，[fallback]为true时走局部刷新
     */
    fun reRender(fallback: Boolean) {
        var ctx = contextRef.get()
        while (ctx != null && ctx !is LifecycleOwner) {
            ctx = if (ctx is ContextWrapper) ctx.baseContext else null
        }
        // Uses the owner's lifecycleScope, or XYSparkEngine.scope when the context is gone
        // or has no LifecycleOwner.
        val coroutine = (ctx as? LifecycleOwner)?.lifecycleScope ?: XYSparkEngine.scope
        // The model and track callback are read when the coroutine runs, so a release in between,
        // which nulls both, makes this a no-op. Both branches require a trackCallback;
        // fallback=true diff-renders and false does a full render.
        coroutine.launch(Dispatchers.Main) {
            val model = sparkItemModel ?: return@launch
            val callback = trackCallback ?: return@launch
            if (fallback) {
                renderWithDiffLegacy(model)
            } else {
                renderLegacy(model, callback, null)
            }
        }
    }

    /**
     * 注册[XYSparkActionHandler]，以供DSL模板调用
     */
    fun registerActionHandler2(handler: XYSparkActionHandler) {
        val action = handler.actionName()
        val instance = dslInstance
        if (instance == null) {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot registerActionHandler($action, $handler)")
            return
        }
        instance.registerActionHandler(action, handler)
    }

    /**
     * Looks up a class registered in XYSparkEngine.getActionHandlerRegistry(). Unknown names and a null
     * result are ignored. A creation failure throws in debug and is logged otherwise.
     */
    private fun registerActionHandlerByName(action: String) {
        val handler = XYSparkEngine.getActionHandlerRegistry()[action] ?: return
        try {
            val sparkActionHandler = handler.createActionHandler() ?: return
            registerActionHandler2(sparkActionHandler)
            defaultLog.debugLazy("XYSparkNode_SparkActionHandler") {
                "自动注册Action(${sparkActionHandler.actionName()}): ${template.name}($sparkActionHandler/$this)"
            }
        } catch (e: Exception) {
            if (isDebugMode()) {
                throw IllegalStateException("create instance of `${handler.java.canonicalName}` failed", e)
            } else {
                defaultLog.logMessageWithThrowable(e, "SparkActionHandler($action)创建失败")
            }
        }
    }

    /**
     * 注册模板声明的[XYSparkSubscription]
     */
    fun registerActionIfNeed2() {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot registerActionIfNeed()")
            return
        }
        // Each call subscribes again and adds new disposables and handlers, so calling it twice
        // subscribes twice.
        template.subscriptions?.also { registerSubscriptions(it) }
    }

    /**
     * 释放当前节点持有的[DslInstance]等引用，需在主线程中调用
     */
    @MainThread
    fun releaseInstance() {
        // With the cache-clear switch off, nothing is released and released stays false, so the
        // node stays usable after destroy.
        if (!XYSparkConfigCenter.isDestroyCacheClearEnabled()) return
        if (released) return
        // Set before destroying the instance so a re-entrant call returns early. If destroy throws
        // IllegalThreadStateException, the flag is rolled back and every reference is left intact.
        released = true
        dslInstance?.also {
            try {
                it.destroy()
            } catch (e: IllegalThreadStateException) {
                released = false
                defaultLog.logErrorWithThrowable("XYSparkNode", "release dslInstance failed", e)
                return
            }
        }
        dslInstance = null
        rootContainer = null
        trackCallback = null
        renderCallback = null
        beforeRenderListener = null
        sparkItemModel = null
        // Clearing engine as well makes later engine-dependent calls such as getRenderEngine,
        // notifyExposeEnd and cleanBizData2 return null or bail out.
        engine = null
    }

    /**
     * 实际模板数据的渲染，已经弃用的方法，请使用[renderKittAwait2]
     */
    @Deprecated("Use renderKittAwait2")
    fun renderLegacy(sparkItemModel: ISparkItemModel, callback: XYSparkTrackCallback?, callback2: APMStageCallback?) {
        renderKittAwait2(sparkItemModel, callback, callback2, null)
    }

    /**
     * 实际模板数据的渲染
     */
    fun renderKittAwait2(sparkItemModel: ISparkItemModel, callback: XYSparkTrackCallback?,
                        callback2: APMStageCallback?,
                        renderSuccess: XYSparkRenderSuccessCallback?) {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
            return
        }
        // Without a caller-supplied stage callback, a new APM tracker is built from the model and
        // the engine config's biz. The biz is empty when there is no engine or config.
        val stageCallback: APMStageCallback = callback2 ?: APMStageCallback.createCallback(XYSparkAPMManager(sparkItemModel,
                engine?.config?.biz ?: ""))
        stageCallback.onStart()
        stageCallback.onDSLRenderStart()
        // The model and track callback are stored before the checks below, so reRender and skin
        // changes can retry with them even if this render bails out.
        this.sparkItemModel = sparkItemModel
        if (callback != null) trackCallback = callback
        val container = rootContainer
        if (container == null) {
            // Failures below follow one pattern: debug mode throws, and otherwise an XYSparkError
            // is reported to the stage callback before returning.
            if (isDebugMode()) {
                throw IllegalArgumentException("mRootContainer:DslKittContainer is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
            } else {
                stageCallback.onDSLRenderEnd(XYSparkError.COMMON_CREATE_VIEW_FAILED)
                defaultLog.errorLazyIfEnabled("XYSparkNode") {
                    "mRootContainer:DslKittContainer is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})"
                }
            }
            return
        }
        val engine = engine
        if (engine == null) {
            if (isDebugMode()) {
                throw IllegalArgumentException("engine is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
            } else {
                stageCallback.onDSLRenderEnd(XYSparkError.COMMON_ENGINE_IS_DESTROY)
            }
            return
        }
        // Width is pinned to the screen width with EXACTLY, while height is UNSPECIFIED and left
        // to the content.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(UIUtil.getScreenWidth(contextRef.get()), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val instance: DslInstance
        // Reuses the instance made in init. Only if none exists is one created here, which also
        // replaces rootContainer with its rootView.
        if (dslInstance != null) {
            instance = dslInstance!!
            if (callback != null) instance.setTrackCallback(callback)
        } else {
            val context = contextRef.get() ?: container.context
            if (context == null) {
                defaultLog.logDefaultTagError("context is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
                if (isDebugMode()) {
                    throw IllegalArgumentException("context is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
                } else {
                    stageCallback.onDSLRenderEnd(XYSparkError.COMMON_CONTEXT_IS_NULL)
                }
                return
            }
            instance = engine.getRenderEngine().createKittRenderInstance(context, template)?.apply {
                // A new instance without a track callback throws in debug mode, but release builds
                // only log and keep rendering.
                if (callback != null) setTrackCallback(callback) else {
                    defaultLog.logError("XYSparkNode", "dslTrackCallback is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
                    if (isDebugMode()) {
                        throw IllegalArgumentException("dslTrackCallback is null, cannot renderKittAwait(${gson.toJson(sparkItemModel)})")
                    }
                }
                rootContainer = rootView as DslKittContainer
            } ?: run {
                stageCallback.onDSLRenderEnd(XYSparkError.COMMON_INSTANCE_IS_NULL)
                defaultLog.logError("XYSparkNode", "dslInstance is null, renderKittAwait(${gson.toJson(sparkItemModel)})")
                return
            }
            dslInstance = instance
        }
        // false marks a full render; renderWithDiff passes true.
        beforeRenderListener?.onBeforeRender(this, false)
        val renderSuccessCallbackEnable = XYSparkConfigCenter.isRenderCallbackEnabled()
        // With the render-callback switch on, a fresh RenderAwaitCallback reports stage completion
        // when the render engine calls it back and then relays to renderCallback. With the switch
        // off, renderCallback is installed directly if set.
        if (renderSuccessCallbackEnable) instance.setCallback(RenderAwaitCallback(stageCallback, this, sparkItemModel, renderSuccess)) else if (renderCallback != null) instance.setCallback(renderCallback!!)
        engine.getRenderEngine().renderKittAwait(
                instance, sparkItemModel.data ?: JsonObject(),
                widthSpec, heightSpec, null, true, sparkItemModel.md5Key,
                XYSparkConfigCenter.isForceNoCacheEnabled())
        // When the switch is on, RenderAwaitCallback does this reporting, so returning here avoids
        // reporting twice. Otherwise the stages are closed right after renderKittAwait returns.
        if (XYSparkConfigCenter.isRenderCallbackEnabled()) return
        stageCallback.onDownloadEnd()
        stageCallback.onRenderSuccess(sparkItemModel)
        renderSuccess?.onNodeRendered(this, false)
        if (XYSparkSwitchManager.instance.isSparkPluginEnabled) {
            this.engine?.notifyPluginsNodeRendered(this, sparkItemModel)
        }
    }

    /**
     * 基于本地数据的局部刷新
     */
    @Deprecated("Use renderWithDiff")
    fun renderWithDiffLegacy(sparkItemModel: ISparkItemModel) {
        renderWithDiff(sparkItemModel, null)
    }

    /**
     * 基于本地数据的局部刷新
     */
    fun renderWithDiff(sparkItemModel: ISparkItemModel, callback: XYSparkRenderSuccessCallback?) {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot renderWithDiff(${gson.toJson(sparkItemModel)})")
            return
        }
        this.sparkItemModel = sparkItemModel
        // Without an instance there is nothing to diff against, so this falls back to a full
        // render with the stored track callback.
        val instance: DslInstance = dslInstance ?: run {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot renderWithDiff(${gson.toJson(sparkItemModel)})")
            renderLegacy(sparkItemModel, trackCallback, null)
            return
        }
        val engine1 = engine
        // In release builds a missing engine returns without logging or reporting.
        if (engine1 == null) {
            if (isDebugMode()) {
                throw IllegalArgumentException("engine is null, cannot renderWithDiff(${gson.toJson(sparkItemModel)})")
            }
            return
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(UIUtil.getScreenWidth(contextRef.get()), View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // true tells the listener this is a diff render.
        beforeRenderListener?.onBeforeRender(this, true)
        engine1.getRenderEngine().renderKittWithDiff(instance, widthSpec, heightSpec,
                sparkItemModel.data ?: JsonObject(), null, sparkItemModel.md5Key)
        // Reported right after renderKittWithDiff returns; no APM stage callback is involved on
        // this path.
        callback?.onNodeRendered(this, false)
        if (XYSparkSwitchManager.instance.isSparkPluginEnabled) {
            engine1.notifyPluginsNodeRendered(this, sparkItemModel)
        }
    }

    /**
     * 发送消息给JS
     */
    fun sendJSMessage2(type: String, params: JSONObject?, result: ((Any?) -> Unit)?) {
        val instance = dslInstance
        if (instance == null) {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot sendJSMessage()")
            // result is still invoked, with null, so a caller waiting on it gets an answer even
            // without an instance.
            result?.invoke(null)
            return
        }
        return instance.sendJSMessage(type, params, result)
    }

    /**
     * 设置渲染回调[DslRenderer.RenderCallback]
     */
    fun setCallback2(callback: DslRenderer.RenderCallback) {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot setCallback($callback)")
            return
        }
        // Stored as well as installed, so an instance created later by renderKittAwait2 can
        // receive it when the render-callback switch is off.
        renderCallback = callback
        dslInstance?.setCallback(renderCallback!!)
    }

    /**
     * 设置当前的数据模型
     */
    fun setSparkItemModel(sparkItemModel: ISparkItemModel?) {
        this.sparkItemModel = sparkItemModel
    }

    /**
     * 设置埋点回调[XYSparkTrackCallback]
     */
    fun setTrackCallback2(trackCallback: XYSparkTrackCallback) {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot setTrackCallback($trackCallback)")
            return
        }
        // Stored so renderWithDiff, reRender and onSkinChange can reuse it in later renders.
        this.trackCallback = trackCallback
        dslInstance?.setTrackCallback(trackCallback)
    }

    fun trackByType2(type: String, entirelyExposure: Boolean) {
        val instance = dslInstance
        if (instance == null) {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot trackByType($type, $entirelyExposure)")
            return
        }
        instance.trackByType(type, entirelyExposure)
    }

    private fun registerSubscription(subscription: XYSparkSubscription) {
        val handler = XYSparkEngine.getSubscriptionHandlerRegistry()[subscription.action] ?: return
        try {
            // The registry holds factory classes, instantiated reflectively through their
            // no-argument constructor. Any reflection or create failure reaches the catch below.
            val factory = handler.java.newInstance() as XYSparkSubscriptionHandler.Factory<*>? ?: return
            factory.create(this, subscription).also { handler ->
                val disposable = handler.subscribe()
                // Tracked so destroy disposes it. Each event name the handler declares then gets
                // its action handler auto-registered from the action registry.
                compositeDisposable.add(disposable)
                handler.eventNames.forEach {
                    registerActionHandlerByName(it)
                }
                defaultLog.debugLazy("XYSparkNode_Subscription") {
                    "开始监听订阅(${subscription.action}): ${template.name}($handler/$this)"
                }
            }
        } catch (e: Exception) {
            if (isDebugMode()) {
                throw IllegalStateException("create instance of `${handler.java.canonicalName}` failed", e)
            } else {
                defaultLog.logMessageWithThrowable(e, "Subscription(${subscription.action})创建失败")
            }
        }
    }

    private fun registerSubscriptions(subscriptions: Collection<XYSparkSubscription>?) {
        subscriptions ?: return
        subscriptions.forEach {
            registerSubscription(it)
        }
    }

    /**
     * 只执行一次[block]代码块，之后的调用会被忽略
     */
    fun runOnce(block: () -> Unit) {
        if (hasRun) return
        // Set before block runs, so a block that throws is never retried.
        hasRun = true
        block()
    }

    fun cleanBizData2() {
        if (released) {
            defaultLog.logError("XYSparkNode", "dslInstance is released, cannot cleanBizData()")
            return
        }
        val engine1 = engine
        if (engine1 == null) {
            if (isDebugMode()) {
                throw IllegalArgumentException("engine is null, cannot cleanBizData()")
            }
            return
        }
        val instance = dslInstance
        if (instance == null) {
            defaultLog.logError("XYSparkNode", "dslInstance is null, cannot cleanBizData()")
            return
        }
        // Clears the business data that the render engine keeps under this instance's uniqueId.
        engine1.getRenderEngine().cleanBizData(instance.uniqueId)
    }

    override fun onSkinChange(manager: SkinManager?, oldSkin: Int, newSkin: Int) {
        if (oldSkin == newSkin) return
        var ctx = contextRef.get()
        while (ctx != null && ctx !is LifecycleOwner) {
            ctx = if (ctx is ContextWrapper) ctx.baseContext else null
        }
        // Unlike reRender there is no fallback scope, so without a live LifecycleOwner the skin
        // change is ignored.
        val coroutine = (ctx as? LifecycleOwner)?.lifecycleScope ?: return
        coroutine.launch(Dispatchers.Main) {
            val model = getSparkItemModel() ?: run {
                defaultLog.logError("XYSparkNode", "日夜间切换($oldSkin->$newSkin): dsl_data数据为空")
                return@launch
            }
            val callback = trackCallback ?: run {
                defaultLog.logError("XYSparkNode", "日夜间切换($oldSkin->$newSkin): mTrackCallback为空")
                return@launch
            }
            // A full render rather than a diff, using the last model and track callback.
            renderLegacy(model, callback, null)
        }
    }

    fun getRootView(): View {
        val container = rootContainer
        if (container == null) {
            defaultLog.debugLazy("XYSparkNode") {
                "DSL卡片跟布局未生成"
            }
            // Thrown when the container was never created or the node was released;
            // getRootViewOrNull turns this into null.
            throw NullPointerException("DSL卡片跟布局未生成")
        }
        return container
    }

    fun getRootViewOrNull(): View? = runCatching {
        getRootView()
    }.getOrNull()

    fun getTemplate() = template

    fun isDebugMode() = isDebug

    fun getRenderEngine() = engine?.getRenderEngine()

    fun getSparkItemModel() = sparkItemModel

    companion object {

        private fun createCompositeDisposable() = CompositeDisposable()

        private fun createGson() = XYSparkGsonProvider.getGson()

        /**
         * Read once per node through the lazy isDebug, so a later change to the XYCanvas debug
         * flag does not affect existing nodes.
         */
        private fun isDebug3() = XYCanvas.get().isDebug
    }
}
