/*
 * Wraps a DslRenderEngine so that server-driven templates can be turned into XYSparkNode views
 * inside a ViewGroup. Construction first runs the one-time foundation setup. It then copies the
 * config's action handlers, eval functions and JS modules, plus the shared module list, into the
 * engine init config, and builds the render engine. Rendering goes through createNodeAndRender: it
 * gets a template (preset, or loaded by XYSparkTemplateManager), lets plugins rewrite the item
 * model, and then on the main thread either diff-renders a supplied node or creates one, attaches
 * its root view and awaits its render. Failures are reported to the error callback with an
 * XYSparkError code, and a plugin may supply a placeholder view that is added to the group.
 */
package com.lorvodex.xyspark

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.annotation.MainThread

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslengine.DslJSMessageReceiver
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslengine.EngineInitConfig
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.apm.XYSparkAPMManager
import com.lorvodex.xyspark.apm.XYSparkAPMStage
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.core.APMStageCallback
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.xyspark.core.XYSparkEngineConfig
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.core.XYSparkSubscriptionHandler
import com.lorvodex.xyspark.core.XYSparkTemplateManager
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.core.scope as xySparkScope
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkRenderCallback
import com.lorvodex.xyspark.data.XYSparkRenderSuccessCallback
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.foundation.XYSparkFoundation
import com.lorvodex.xyspark.js.DslFusionSparkModule
import com.lorvodex.xyspark.manager.XYSparkSwitchManager
import com.lorvodex.xyspark.plugin.XYSparkPlugin
import com.lorvodex.xyspark.utils.XYSparkConfigCenter
import com.lorvodex.xyspark.utils.XYSparkRequest
import com.lorvodex.xyspark.utils.defaultLog
import com.lorvodex.xyspark.utils.getSwitchValue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KClass

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [XYSparkEngine] 服务端驱动引擎，可自定义组件及模块
 *
 * ## Defaults
 * - 默认 biz = default
 * - context = XYCanvas 的 appContext
 *
 */
open class XYSparkEngine @JvmOverloads constructor(
    context: Context,
    val config: XYSparkEngineConfig
) {
    // 销毁标志
    private var destroyed = false

    init {
        // Runs while the object is being built, before renderEngine and plugins are assigned,
        // because Kotlin runs initializers and init blocks in the order they appear.
        defaultLog.logDebugDefaultTag("XYSparkEngine初始化，bizName: ${config.biz}")
        // The returned Result is ignored, so a failed foundation setup never stops the engine from
        // being constructed.
        initFoundationOnce()
    }

    /**
     * Assigned exactly once in the second init block and shared by every node this engine creates.
     */
    private val renderEngine: DslRenderEngine
    /**
     * Starts empty; the plugin methods below walk it in insertion order, and the render path
     * consults it only when the plugin switch is on and it is not empty.
     */
    private val plugins = mutableListOf<XYSparkPlugin>()

    init {
        val bizName = config.biz
        // ✅ 使用基于base config的构建方式，保留所有已配置的自定义项
        val builder = config.dslEngine?.buildUpon() ?: EngineInitConfig.Builder()
        // setBizRenderOpt56 is always passed true here, and it is applied to a builder seeded from
        // the config's own dslEngine when one exists. Action handlers are registered on this
        // builder per engine, but custom components go through the companion to XYCanvas and so
        // are shared across the process.
        val engineInitConfig = builder
            .setBizRenderOpt56(true)
            .apply {
                // Each optional flag is set only when the config value is non-null, so a null
                // leaves whatever the base builder already holds.
                config.scrollListOpt?.also { setScrollListOpt(it) }
                // Same rule as scrollListOpt: a null config value leaves the base builder's
                // setting untouched.
                config.reusedOpt1112?.also { setReusedOpt1112(it) }
                // 注册自定义 ActionHandler
                config.actionHandlers.forEach { factory ->
                    addActionHandler(factory.actionName(), factory)
                }
            }
            .apply {
                // 注册自定义组件
                config.customComponents.forEach { (type, factory) ->
                    Companion.registerCustomComponent(type, factory)
                }
                // 注册自定义 EvalFunction
                config.customEvalFunctions.forEach {
                    // Inside the builder's apply this two-argument call is registered per engine,
                    // keyed by the function's own name. It is not the companion's one-argument
                    // variant, which registers on XYCanvas.
                    registerCustomEvalFunction(it.funcName, it)
                }
                // 注册自定义 JS 模块
                config.customJSModules.forEach { module ->
                    registerCustomModule(module.moduleName(), module)
                }
                // 注册全局模块
                customModules.forEach { module ->
                    registerCustomModule(module.moduleName(), module)
                }
            }
            .build()

        // Built only after the init config is complete, so every handler and module registered
        // above is visible to this engine.
        renderEngine = DslRenderEngine(bizName, context, engineInitConfig)

        // ✅ 创建 renderEngine 后，立即设置 DslFusionSparkModule 的 trackCallback（如果存在）
        config.customJSModules.forEach { module ->
            if (module is DslFusionSparkModule) {
                // ✅ 即使 config.trackCallback 为 null 也设置
                module.trackCallback = config.trackCallback
            }
        }

        // 根据配置决定是否绑定 Fusion 模块
        if (XYSparkConfigCenter.isSparkContextHostEnabled()) {
            // Passes the constructor context as the host, which reaches only the first
            // DslFusionSparkModule in the config.
            bindFusionModule(context)
        }
    }

    /**
     * 兼容的一步渲染API，使用request和group依次创建View，返回[XYSparkRenderCallback]用于外部通信
     *
     * @param context 上下文
     * @param request 用于发送请求
     * @param group 视图容器
     * @param interceptor [XYSparkItemModel] map，可选是否对数据进行修改，再渲染
     * @param callback Tracker的回调
     * @return [XYSparkRenderCallback]
     */
    @Deprecated("")
    suspend fun sendRequestAndRender(
        context: Context,
        request: XYSparkRequest,
        group: ViewGroup,
        interceptor: (XYSparkItemModel) -> Unit,
        callback: XYSparkTrackCallback
    ): XYSparkRenderCallback? {
        // Deprecated path: request, parse, then render every item of every location into one
        // group.
        defaultLog.logDebugDefaultTag("XYSparkEngine开始发送请求并渲染，apiPath: ${request.path}")
        // 发送请求并解析数据
        val sparkModel = try {
            // Any throwable from the request ends the call with a callback that carries only the
            // error.
            request.send()
        } catch (e: Throwable) {
            defaultLog.logMessageWithThrowable(e, "XYSparkEngine渲染失败：请求出错: ${e.message}")
            // Model and node map are both null here, so callers must check the error field first.
            return XYSparkRenderCallback(null, null, e)
        }

        // A successful request with no parsed model is reported the same way, with a synthetic
        // exception.
        if (sparkModel == null) {
            val exception = Exception("响应数据为空")
            defaultLog.logDebugDefaultTag("XYSparkEngine渲染失败：响应数据为空")
            return XYSparkRenderCallback(null, null, exception)
        }

        // 渲染视图
        val itemViewMap = mutableMapOf<String, MutableList<XYSparkNode>>()
        // View mutation must happen on the main thread; the parsed model is then read there.
        return withContext(Dispatchers.Main) {
            // Clears the group first, so earlier content is replaced rather than appended to.
            group.removeAllViews()
            // Every location gets a list in the map, even if none of its items render, so a
            // location can map to an empty list.
            sparkModel.locations.forEach { (location, list) ->
                itemViewMap[location] = mutableListOf()
                list.forEach { itemModel ->
                    itemModel.tag = location
                    // The interceptor runs after the tag is set, so it can read the location and
                    // change the model before rendering.
                    interceptor(itemModel)
                    // createNode itself adds the root view to the group, so this loop only records
                    // the node.
                    val itemView = createNode(context, group, itemModel, callback)
                    if (itemView != null) {
                        // Only successfully created nodes are recorded; failures are just logged.
                        itemViewMap[location]?.add(itemView)
                        // Action registration is attempted only for nodes that were actually
                        // created.
                        itemView.runOnce { itemView.registerActionIfNeed2() }
                        defaultLog.logDebugDefaultTag("XYSparkEngine成功渲染视图，location: $location, dataId: ${itemModel.dataId}")
                    } else {
                        defaultLog.logDebugDefaultTag("XYSparkEngine渲染视图失败，location: $location, dataId: ${itemModel.dataId}")
                    }
                }
            }
            // The size counts locations, not nodes: two locations holding 3 and 0 nodes log 2.
            defaultLog.logDebugDefaultTag("XYSparkEngine所有视图渲染完成，共${itemViewMap.size}个位置")
            // Success carries both the parsed model and the per-location node lists, with a null
            // error.
            XYSparkRenderCallback(sparkModel, itemViewMap, null)
        }
    }

    /**
     * 返回创建好的 [XYSparkNode]，失败时返回 null
     */
    suspend fun createNodeAndRender(
        context: Context,
        group: ViewGroup,
        model: ISparkItemModel,
        callback: XYSparkTrackCallback = DEFAULT_TRACKER,
        preCreatedView: XYSparkNode? = null,
        preDecodeTemplate: XYSparkTemplate? = null, // 预解码的模板
        preDecCallback: ((XYSparkTemplate) -> Unit)? = null,
        firstCallback: ((XYSparkNode) -> Unit)? = null,
        errorCallback: ((Int, String) -> Unit)? = null,
        sendCallback: XYSparkRenderSuccessCallback? = null
    ): XYSparkNode? {
        // 创建APM监控管理器
        val apmManager = XYSparkAPMManager(model, config.biz)

        // 开始 START 阶段
        apmManager.startStage(XYSparkAPMStage.START)
        // The template name is used only for log and error messages along the way.
        val nodeSystemName = model.templateInfo.name
        defaultLog.logDebugDefaultTag("XYSparkEngine开始获取模板: $nodeSystemName")

        // 完成 START 阶段
        apmManager.endStage(XYSparkAPMStage.START)

        // 使用APM管理器创建错误回调包装器
        val errorCallbackWithAPM = APMStageCallback.createCallback(apmManager, errorCallback)

        // Source order: a preset template wins, then a template with an empty url, then one loaded
        // from its url.
        val template = try {
            if (preDecodeTemplate != null) {
                defaultLog.logDebugDefaultTag("XYSparkEngine预设模板成功：" + nodeSystemName)
                preDecodeTemplate
            } else {
                // 判断是否使用 url，使用的话走加载，否则走本地模版
                val templateInfo = model.templateInfo
                // TextUtils.isEmpty is true for both null and "", so either value takes the local
                // branch.
                if (TextUtils.isEmpty(templateInfo.url)) {
                    // ✅ 根据开关决定是否在 IO 线程加载模板
                    if (XYSparkConfigCenter.isNewDslLauncherEnabled()) {
                        // Only when the launcher switch is on does the local load move to the IO
                        // dispatcher.
                        withContext(Dispatchers.IO) {
                            defaultLog.logDebugDefaultTag("启用统一模板管理器, 切IO线程加载")
                            XYSparkTemplateManager.loadTemplate(
                                model.templateInfo,
                                errorCallbackWithAPM,
                                config.biz
                            )
                        }
                    } else {
                        // With the switch off, the local load runs on whatever dispatcher called
                        // this method.
                        XYSparkTemplateManager.loadTemplate(
                            model.templateInfo,
                            errorCallbackWithAPM,
                            config.biz
                        )
                    }
                } else {
                    // A template with a url is always loaded on the IO dispatcher.
                    withContext(Dispatchers.IO) {
                        XYSparkTemplateManager.loadTemplate(
                            model.templateInfo,
                            errorCallbackWithAPM,
                            config.biz
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that coroutine cancellation propagates instead of being
            // treated as a missing template.
            if (e is CancellationException) throw e
            // Any other exception turns into null, which falls into the failure block below.
            defaultLog.logDebugDefaultTag("XYSparkEngine获取模板异常：" + nodeSystemName + ", " + e.message)
            null
        } ?: run {
            // Reached when an exception occurred and also when the load simply returned null.
            defaultLog.logDebugDefaultTag("XYSparkEngine获取模板失败：" + nodeSystemName)
            // This goes to the raw errorCallback, not the APM wrapper, with TEMPLATE_LOAD_FAIL's
            // code.
            errorCallback?.invoke(XYSparkError.TEMPLATE_LOAD_FAIL.code, "XYSparkEngine获取模板失败：" + nodeSystemName)
            // 插件：模板获取失败时允许插件展示失败占位
            if (XYSparkSwitchManager.instance.isSparkPluginEnabled && plugins.isNotEmpty()) {
                val e = RuntimeException("XYSparkEngine获取模板失败：" + nodeSystemName)
                // Gets the untransformed model, because plugin transforms have not run at this
                // point.
                val pluginErrorView = createPluginErrorView(e, model)
                if (pluginErrorView != null) {
                    // The placeholder is added on the main thread, since this part may still be
                    // running on the caller's dispatcher.
                    withContext(Dispatchers.Main) {
                        group.addView(pluginErrorView)
                    }
                }
            }
            // No node is returned, and the group holds at most the plugin placeholder.
            return null
        }
        // Called with the loaded template before any view work, on the current dispatcher.
        preDecCallback?.invoke(template)
        defaultLog.logDebugDefaultTag("XYSparkEngine获取模板成功：" + nodeSystemName)

        // Plugins rewrite the model only when the switch is on and at least one plugin exists;
        // otherwise the original is rendered.
        val modelForRender = if (XYSparkSwitchManager.instance.isSparkPluginEnabled && plugins.isNotEmpty()) applyPluginsToModel(
            model
        ) else model
        // Node creation, view attachment and rendering all run on the main thread.
        return withContext(Dispatchers.Main) {
            try {
                // 开始 TEMPLATE_LOAD 阶段
                apmManager.startStage(XYSparkAPMStage.TEMPLATE_LOAD)

                // On the reuse path the freshly obtained template is not applied; the existing
                // node is only diff-rendered with the new model.
                val output = if (preCreatedView != null) {
                    // 完成 TEMPLATE_LOAD 阶段（复用已创建的 View）
                    apmManager.endStage(XYSparkAPMStage.TEMPLATE_LOAD)
                    // sendCallback is passed straight through to the diff render.
                    preCreatedView.renderWithDiff(modelForRender, sendCallback)
                    defaultLog.logDebugDefaultTag("XYSparkEngine renderWithDiff: " + model.templateInfo.name)
                    preCreatedView
                } else {
                    // A new node is built from the obtained template and bound to this engine.
                    val createdView = XYSparkNode(context, template, this@XYSparkEngine)
                    // A node with no root view counts as a creation failure and is never attached.
                    if (createdView.getRootViewOrNull() == null) {
                        val fail = XYSparkError.COMMON_CREATE_VIEW_FAILED
                        errorCallback?.invoke(fail.code, fail.desc)
                        // The stage is closed with the failure, so APM records why TEMPLATE_LOAD
                        // ended.
                        apmManager.endStage(XYSparkAPMStage.TEMPLATE_LOAD, fail)
                        // 插件：创建 View 失败时允许插件展示失败占位
                        if (XYSparkSwitchManager.instance.isSparkPluginEnabled && plugins.isNotEmpty()) {
                            val e = RuntimeException(fail.desc)
                            val pluginView = createPluginErrorView(e, modelForRender)
                            if (pluginView != null) {
                                group.addView(pluginView)
                            }
                        }
                        // Returns null from withContext, which makes the whole method return null.
                        return@withContext null
                    } else {
                        // 完成 TEMPLATE_LOAD 阶段
                        apmManager.endStage(XYSparkAPMStage.TEMPLATE_LOAD)
                        // firstCallback sees the node before its root view is attached and before
                        // any data is rendered.
                        firstCallback?.invoke(createdView)
                        // The root view is attached before rendering, so the render works on a
                        // view that is already in the group.
                        group.addView(createdView.getRootView())
                        // Rendering is awaited with the APM-wrapped error callback, so render
                        // errors are recorded against the stage.
                        createdView.renderKittAwait2(
                            modelForRender,
                            callback,
                            errorCallbackWithAPM,
                            sendCallback
                        )
                        defaultLog.logDebugDefaultTag("XYSparkEngine renderAwait: " + model.templateInfo.name)
                        createdView
                    }
                }
                output
            } catch (e: Throwable) {
                // Any throwable from the main-thread block becomes COMMON_UNKNOWN and a null
                // result.
                val commonError = XYSparkError.COMMON_UNKNOWN
                errorCallback?.invoke(commonError.code, commonError.desc)
                defaultLog.logThrowableDefaultTag(e)
                // 插件：渲染异常时允许插件展示失败占位
                if (XYSparkSwitchManager.instance.isSparkPluginEnabled && plugins.isNotEmpty()) {
                    // Unlike the template failure, the placeholder here gets the
                    // plugin-transformed model.
                    val pluginErrorView = createPluginErrorView(e, modelForRender)
                    if (pluginErrorView != null) {
                        group.addView(pluginErrorView)
                    }
                }
                null
            }
        }
    }

    suspend fun createNode(
        context: Context,
        group: ViewGroup,
        model: ISparkItemModel,
        callback: XYSparkTrackCallback = DEFAULT_TRACKER,
        preCreatedView: XYSparkNode? = null,
        preDecodeTemplate: XYSparkTemplate? = null,
        preDecCallback: ((XYSparkTemplate) -> Unit)? = null,
        firstCallback: ((XYSparkNode) -> Unit)? = null,
        errorCallback: ((Int, String) -> Unit)? = null
    ): XYSparkNode? {
        // A thin alias that always passes a null sendCallback.
        return createNodeAndRender(
            context,
            group,
            model,
            callback,
            preCreatedView,
            preDecodeTemplate,
            preDecCallback,
            firstCallback,
            errorCallback,
            null
        )
    }

    fun onDestroy() {
        // A repeated call returns early only while the remote switch (default true) is on; with it
        // off, every call reaches renderEngine.onDestroy again.
        if (destroyed && getSwitchValue(
                "andr_spark_destroy_flag",
                true
            )
        ) return
        // Set before tearing down, so the early return applies to any later call.
        destroyed = true
        defaultLog.logDebugDefaultTag("XYSparkEngine onDestroy: biz(${config.biz}) module(${config.moduleName})")
        renderEngine.onDestroy()
    }

    fun getRenderEngine(): DslRenderEngine = renderEngine

    // ===== 插件管理 =====
    fun notifyPluginsNodeRendered(node: XYSparkNode, itemModel: ISparkItemModel) {
        // Each plugin is bound in list order with the same node and model.
        plugins.forEach { it.bindNode(node, itemModel) }
    }

    /**
     * Transforms chain: with plugins A then B the result is B(A(model)), and with no plugins the
     * input is returned unchanged.
     */
    fun applyPluginsToModel(itemModel: ISparkItemModel): ISparkItemModel {
        var modelNew = itemModel
        plugins.forEach { plugin ->
            modelNew = plugin.transformItemModel(modelNew)
        }
        return modelNew
    }

    fun createPluginErrorView(
        error: Throwable,
        itemModel: ISparkItemModel
    ): View? {
        // The first plugin that returns a non-null view wins, and later plugins are not asked.
        for (plugin in plugins) {
            val view = plugin.createErrorView(error, itemModel)
            if (view != null) {
                return view
            }
        }
        return null
    }

    // ===== Fusion 相关 =====
    /**
     * 将 Host 绑定到配置中的第一个 [DslFusionSparkModule]
     *
     * @param host 要绑定的 Host
     */
    fun bindFusionModule(host: Any) {
        // Only the first fusion module in config order is bound; if none is configured the call
        // does nothing.
        val fusionModule = config.customJSModules
            .filterIsInstance<DslFusionSparkModule>()
            .firstOrNull()
        fusionModule?.bindHost(host)
    }

    /**
     * 创建一个 [XYSparkNode]
     */
    @Deprecated("")
    @MainThread
    fun newNode(context: Context, template: XYSparkTemplate) =
        XYSparkNode(context, template, this)

    /**
     * 注册 DslJSMessageReceiver 回调，接受来自 渲染层 的数据
     *
     * @param receiver JS 端向 Native 端传递数据
     */
    fun registerJSMessageReceiver(receiver: DslJSMessageReceiver) {
        // Receivers are registered on this engine's own render engine, so they see only this
        // engine's messages.
        renderEngine.registerJSMessageReceiver(receiver)
    }

    /**
     * customModules holds process-wide modules that every engine registers at construction.
     * Modules added later reach only engines built afterwards, and CopyOnWriteArrayList lets
     * iteration proceed while it is changed.
     */
    companion object {
        // 标记是否在本进程内已完成基础库初始化（反射调用）
        @Volatile
        private var foundationInitialized = false

        /**
         * 确保基础库初始化反射只触发一次。
         * 如果 FusionSDK 未接入，会抛出异常并跳过。
         */
        fun initFoundationOnce(): Result<Unit> = runCatching {
            // 只在开关开启且未初始化时执行初始化
            if (XYSparkConfigCenter.isSparkInitFoundationEnabled() && !foundationInitialized) {
                // Reflection reads the Kotlin object's static INSTANCE field and calls
                // doInitDelayJS on it; any lookup or call failure goes to onFailure.
                val foundationClass = XYSparkFoundation.javaClass
                foundationClass.getMethod("doInitDelayJS").invoke(foundationClass.getField("INSTANCE").get(null))
                // The flag is set only after a successful call, so a failed attempt is tried again
                // the next time an engine is constructed.
                foundationInitialized = true
                defaultLog.logDebug("initFoundationOnce", "✅XYSparkFoundation doInitDelayJS() invoked by reflect.")
            }
        }.onFailure {
            // 忽略未接入 FusionSDK 的场景
            defaultLog.logError("initFoundationOnce", "❌XYSparkFoundation not found, skip initialization")
        }

        /**
         * The default engine is created on first access with biz and module "default", XYCanvas's
         * debug flag and its appContext.
         */
        val instance: XYSparkEngine by lazy {
            // ✅ 懒加载逻辑：第一次访问时才会创建默认引擎
            val engineConfig = XYSparkEngineConfig.createBuilder()
                .setBiz("default")
                .setModuleName("default")
                .setDebugTemplateFirst(XYCanvas.get().isDebug)
                .build()
            XYSparkEngine(XYCanvas.get().appContext, engineConfig)
        }

        /**
         * Created lazily and simply returns the core package's scope.
         */
        val scope: CoroutineScope by lazy {
            xySparkScope
        }

        /**
         * ⚠️注意，如果 callback 未传入，在 engine 渲染时，会使用默认 callback
         * 如果你的 Engine的 biz 是 default，请注意 Tracker pageName 的配置
         */
        val DEFAULT_TRACKER: XYSparkTrackCallback by lazy {
            // The default tracker sends every track event after the interface's own handling runs.
            object : XYSparkTrackCallback {
                override fun onTrack(
                    impressType: Int, tracker: TrackerBuilder, trackData: Map<Any, *>
                ) {
                    super.onTrack(impressType, tracker, trackData)
                    tracker.sendTrack()
                }

                /**
                 * Only delegates to the interface default; nothing extra happens on failure.
                 */
                override fun onTrackFailed(failedMessage: String, throwable: Throwable) {
                    super.onTrackFailed(failedMessage, throwable)
                }
            }
        }

        // ===== ActionHandler 注册表 =====
        private val actionHandlers = ConcurrentHashMap<String, KClass<out XYSparkActionHandler.Factory>>()

        /**
         * Returns the live map itself, so callers that modify it change the shared registry.
         */
        fun getActionHandlerRegistry(): ConcurrentHashMap<String, KClass<out XYSparkActionHandler.Factory>> {
            return actionHandlers
        }

        // ===== SubscriptionHandler 注册表 =====
        private val subscriptionHandlers = ConcurrentHashMap<String, KClass<out XYSparkSubscriptionHandler.Factory<*>>>()

        /**
         * Also the live map, so changes are shared by every user of the registry.
         */
        fun getSubscriptionHandlerRegistry(): ConcurrentHashMap<String, KClass<out XYSparkSubscriptionHandler.Factory<*>>> {
            return subscriptionHandlers
        }

        /**
         * 注册自定义组件服务
         *
         * @param type 组件 id
         * @param factory 组件 Factory 用于创建组件
         */
        fun registerCustomComponent(type: String, factory: KClass<out Component.Factory>) {
            defaultLog.logDebugDefaultTag("XYSparkEngine注册自定义组件服务: ${factory.simpleName}")
            // The component is registered globally on XYCanvas, so it is available to every engine
            // in the process.
            XYCanvas.get().registerComponent(type, factory)
        }

        /**
         * 注册自定义表达式
         *
         * @param func 表达式
         */
        fun registerCustomEvalFunction(func: DslEvalFunction) {
            val funcName = func.funcName
            defaultLog.logDebugDefaultTag("XYSparkEngine注册自定义表达式服务: $funcName")
            // Registered globally on XYCanvas, keyed by the function's own name.
            XYCanvas.get().registerEvalFunction(funcName, func)
        }

        // ===== 全局模块管理 =====
        /**
         * 全局自定义模块列表，创建引擎时注册到每个引擎
         */
        private val customModules = CopyOnWriteArrayList<IDslModule>()
    }
}
