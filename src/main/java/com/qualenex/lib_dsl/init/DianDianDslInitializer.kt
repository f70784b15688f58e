/*
 * Builds, installs and configures a single XYCanvas for the DSL layer, then starts the V8 JS
 * engine and the delayed foundation setup, and finally subscribes to login changes. Login events
 * call syncTemplates, which clears the loader cache, asks the template manager to sync, and
 * preloads the template ids read from the config center. preRenderHandles reads the same id list
 * and passes each id to the renderer. The flags initialized, canvasInstalledHere and preRendered,
 * together with the login Disposable, hold all state. initialize has to succeed first; until it
 * does, syncTemplates and preRenderHandles only log and return.
 */
package com.qualenex.lib_dsl.init

import android.content.Context

import com.com.lorvodex.android.xycanvas.js.v8impl.V8ContextFactory
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.lib_dsl.debugger.DotsJsbNativePageJumper
import com.qualenex.lib_dsl.scope.ActionScope
import com.qualenex.lib_dsl.service.DotsTemplateService
import com.qualenex.lib_dsl.spi.DianDianDslDownloader
import com.qualenex.lib_dsl.spi.DianDianDslHostAbilityAdapter
import com.qualenex.lib_dsl.spi.DianDianDslLiteTracker
import com.qualenex.lib_dsl.spi.DianDianDslNavigationHandler
import com.qualenex.lib_dsl.spi.DianDianDslSwitchImpl
import com.qualenex.lib_dsl.spi.DianDianDslThemeManager
import com.qualenex.lib_dsl.spi.DianDianDslTrackCallback
import com.qualenex.lib_dsl.spi.js.DianDianDslConfigCapability
import com.qualenex.lib_dsl.spi.js.DianDianDslExpCapability
import com.qualenex.lib_dsl.spi.js.DianDianDslLogCapability
import com.qualenex.lib_dsl.spi.js.DianDianDslRouteCapability
import com.qualenex.lib_dsl.template.DslKittEngineConfig
import com.qualenex.lib_dsl.template.DslKittRenderer
import com.qualenex.lib_dsl.template.DslTemplateLoader
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugConfig
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.foundation.XYSparkFoundation
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.XYJSCanvas
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.ApmTrack
import com.midenor.xycanvas.jslibrary.capability.ConfigCapability
import com.midenor.xycanvas.jslibrary.capability.ExpCapability
import com.midenor.xycanvas.jslibrary.capability.LogCapability
import com.midenor.xycanvas.jslibrary.capability.RouteCapability
import com.midenor.xycanvas.jslibrary.core.EngineType

import io.reactivex.disposables.Disposable

import org.json.JSONArray

/**
 * DianDian DSL 框架初始化器。
 *
 * 职责：
 * 1. 初始化 XYCanvas 核心框架（Builder 模式）
 * 2. 注册 DSL 引擎配置（DslKittEngineConfig）
 * 3. 初始化 JS 引擎 + XYSparkFoundation
 * 4. 配置模板下载器
 * 5. 设置全局埋点回调
 *
 * 用法：
 * ```kotlin
 * DianDianDslInitializer.initialize(context, userId, deviceId, debug)
 * ```
 */
object DianDianDslInitializer {

    /**
     * Set to true only after a full successful pass, or when another component already installed
     * XYCanvas. If an exception is thrown inside the try block, it stays false, so a later
     * initialize call runs again.
     */
    @Volatile
    private var initialized = false

    /**
     * True once this object has installed its own XYCanvas instance, so a later call reuses it.
     */
    @Volatile
    private var canvasInstalledHere = false

    /**
     * 初始化 DSL 框架。
     *
     * @param context Application 或 Activity Context
     * @param userId 用户 ID
     * @param deviceId 设备 ID
     * @param debug 是否调试模式
     */
    fun initialize(context: Context, userId: String, deviceId: String, debug: Boolean) {
        // Repeated calls after success only log a warning, so callers can invoke initialize from
        // several entry points.
        if (initialized) {
            XHSLog.warnAppLog(TAG, "initialize: already initialized")
            return
        }

        // A canvas installed by other code is adopted as-is. In that case this object also skips
        // JS engine setup, foundation init and login observation, and only marks itself
        // initialized.
        if (XYCanvas.hasInitialized() && !canvasInstalledHere) {
            XHSLog.warnAppLog(TAG, "initialize: XYCanvas already installed")
            initialized = true
            return
        }

        XHSLog.infoAppLog(TAG, "initialize: start")

        try {
            // The application context is used so the canvas never holds on to an Activity that was
            // passed in. The template service and downloader are passed as lambdas, so instances
            // are created on demand rather than here.
            val builder = XYCanvas.Builder(context.applicationContext)
                .templateService(TemplateServiceProvider)
                .navigateActionHandler(DianDianDslNavigationHandler())
                .templateDownloader(TemplateDownloaderProvider)
                .dslSwitch(DianDianDslSwitchImpl())
                .hostAbilityAdapter(DianDianDslHostAbilityAdapter())
                .themeManager(themeManager)
                .loggable(createLoggable())
                .dslLightTracker(DianDianDslLiteTracker())
                .setThreadCount(2)
                .isDebug(debug)
                .debugConfig(
                    DslDebugConfig(
                        hostPrefix = "dsl-dots",
                        previewScheme = "rebeka",
                        nativePageJumper = DotsJsbNativePageJumper,
                    ),
                )
            builder.globalTrackCallback(DianDianDslTrackCallback)

            // If an earlier attempt failed after install, canvasInstalledHere is already true. The
            // retry then reuses XYCanvas.get() and discards the new builder, so XYCanvas.install
            // runs at most once from here.
            val xyCanvas = if (canvasInstalledHere) XYCanvas.get() else builder.build()
            if (!canvasInstalledHere) {
                XYCanvas.install(xyCanvas)
                canvasInstalledHere = true
            }

            // The user and device ids are set on the installed instance after install, so they
            // apply whether the canvas was just built or reused.
            xyCanvas.userId = userId
            xyCanvas.deviceId = deviceId

            // These two steps run before initialized is set. If initJsEngine throws, the whole
            // call is retried next time, while the canvas itself is reused.
            initJsEngine(context)
            initXYSparkFoundation()

            initialized = true

            // This runs only after initialized is true. Any earlier subscription is replaced, not
            // stacked.
            observeLoginStatus()

            XHSLog.infoAppLog(TAG, "initialize: done, userId=$userId")
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "initialize: failed", e)
        }
    }

    /**
     * 主动触发模板同步，随后预下载模板。
     * 在登录回调等时机调用。
     */
    fun syncTemplates() {
        // Without an installed canvas there is no template manager to sync, so the call does
        // nothing.
        if (!XYCanvas.hasInitialized()) {
            XHSLog.warnAppLog(TAG, "syncTemplates: XYCanvas not initialized")
            return
        }
        // 未登录时不触发模板同步
        if (com.qualenex.common.account.AccountManager.getUserId().isEmpty()) {
            // An empty user id counts as logged out. On logout the login observer also clears the
            // canvas userId to "".
            XHSLog.infoAppLog(TAG, "no login, do nothing")
            return
        }

        // The loader cache is cleared before sync so stale templates are not served. Preloading
        // below still runs even when sync throws, because the catch does not return.
        DslTemplateLoader.clearCache()

        try {
            XYCanvas.get().getTemplateManager().sync()
            XHSLog.infoAppLog(TAG, "syncTemplates: triggered")
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "syncTemplates: failed", e)
        }

        // 预下载模板
        preloadTemplates()
    }

    /**
     * 注册 DSL 内 Action 处理器。
     * 用于处理 DSL JSON 中 actionName 类型的交互。
     *
     * @param actionName Action 名称
     * @param handler 处理回调
     * @param scope 作用域
     */
    fun registerAction(actionName: String, handler: ActionHandler, scope: ActionScope) {
        // This forwards straight to the engine config, so the handler is keyed by actionName
        // within the given scope.
        DslKittEngineConfig.registerActionHandler(actionName, handler, scope)
    }

    /**
     * 应用主题变更。
     */
    fun applyTheme() {
        // The theme manager instance passed to the builder is the same one refreshed here, so the
        // canvas sees the change.
        themeManager.refreshTheme()
    }

    /**
     * 预下载首页核心 DSL 模板。
     *
     * 配置来源：CCF 配置键 `dsl_preload_template_ids`，取值为 JSON 字符串数组；
     * 配置为空或解析失败时不预下载。
     * 模板ID在CCF更新后，由同步逻辑触发预下载。
     */
    fun preloadTemplates() {
        // The list is empty when the config value is empty or is not a valid JSON array. For
        // example, `["home","feed"]` yields two preloads, while `abc` yields none.
        val ids = getPreloadTemplateIds()
        if (ids.isEmpty()) {
            XHSLog.infoAppLog(TAG, "preloadTemplates: no templates configured, skip")
            return
        }
        XHSLog.infoAppLog(TAG, "preloadTemplates: start, templateIds=$ids")
        // Each preload goes through the loader whose cache syncTemplates clears, so a preload
        // after a sync starts from an empty cache.
        ids.forEach { DslTemplateLoader.preload(it) }
    }

    /**
     * 从 CCF 配置中读取需要预下载和预渲染的模板 id 列表。
     */
    private fun getPreloadTemplateIds(): List<String> {
        // The config key is read as a raw string with "" as the default. An unset key therefore
        // ends in an empty list rather than null.
        return defaultCenter.getValueNotNull<String>(
            "dsl_preload_template_ids",
            object : com.google.gson.reflect.TypeToken<String>() {}.type,
            ""
        ).let { parseJsonStringList(it)}
    }

    // ==================== 预渲染 ====================

    private var preRendered = false

    /**
     * 预渲染已下载的模板 Handle，只执行一次。
     *
     * 从 CCF 配置读取模板 ID 列表，对每个模板触发 DslKittRenderer.preRender()。
     *
     * @param context 用于渲染的 Context
     * @param hostScope 宿主业务维度信息，透传给每个 DSL 实例
     */
    fun preRenderHandles(context: Context, hostScope: ActionScope) {
        // The flag is set before the checks below. A first call that returns early, because the
        // canvas is not ready or no ids are configured, also blocks every later call.
        if (preRendered) return
        preRendered = true
        if (!XYCanvas.hasInitialized()) {
            XHSLog.warnAppLog(TAG, "preRenderHandles: XYCanvas not initialized")
            return
        }
        val ids = getPreloadTemplateIds()
        if (ids.isEmpty()) {
            XHSLog.infoAppLog(TAG, "preRenderHandles: no templates configured, skip")
            return
        }
        // The elapsed time covers only the preRender calls made on this thread, not any rendering
        // they hand off elsewhere.
        val t0 = System.currentTimeMillis()
        XHSLog.infoAppLog(TAG, "preRenderHandles: start, templateIds=$ids, hostScope=$hostScope")
        for (id in ids) {
            DslKittRenderer.preRender(context, id, hostScope)
        }
        val t1 = System.currentTimeMillis()
        XHSLog.infoAppLog(TAG, "preRenderHandles: dispatched, sync costMs=${t1 - t0}")
    }

    // ==================== 初始化子方法 ====================

    /**
     * 初始化 JS 引擎。
     *
     * 1. 配置 SO 加载管线（JniLibsV8SoProvider → V8ContextFactory）
     * 2. 注册 Capability
     * 3. SO 可用时初始化 DslJSRuntime
     */
    private fun initJsEngine(context: Context) {
        // If the JS canvas was already initialized elsewhere, both engine registration and
        // DslJSRuntime.init are skipped.
        if (XYJSCanvas.isInitialized()) {
            XHSLog.warnAppLog(TAG, "initJSEngine: already initialized, skip")
            return
        }

        // One provider feeds both the V8 context factory and DslJSRuntime, so both use the same
        // .so path.
        val soProvider = JniLibsV8SoProvider(context.applicationContext)

        // Each capability is registered under its interface class, which lets JS route,
        // experiment, config and log calls reach the DianDian implementations. V8 is both
        // registered and selected as the engine type.
        XYJSCanvas.init(
            XyCanvasJsClient.createBuilder(context.applicationContext, createJsApmTrack())
                .registerJsEngine(
                    EngineType.V8,
                    V8ContextFactory.create(soProvider)
                )
                .addCapability(RouteCapability::class.java, DianDianDslRouteCapability())
                .addCapability(ExpCapability::class.java, DianDianDslExpCapability())
                .addCapability(ConfigCapability::class.java, DianDianDslConfigCapability())
                .addCapability(LogCapability::class.java, DianDianDslLogCapability())
                .setEngineType(EngineType.V8)
        )

        // 将 SO Provider 的 SO 路径注入 DslJSRuntime
        if (soProvider.isEnabled) {
            // This runs only when the provider reports the library as present. Otherwise
            // DslJSRuntime falls back to its own loading path, as the log below states.
            DslJSRuntime.init(soProvider.soPath)
            XHSLog.infoAppLog(TAG, "initJSEngine: DslJSRuntime.init with soPath=${soProvider.soPath}")
        } else {
            XHSLog.warnAppLog(TAG, "initJSEngine: libj2v8.so not found, DslJSRuntime will fallback to tryInitJ2v8So")
        }

        // The log records whether XYJSCanvas reports itself initialized after init returns.
        XHSLog.infoAppLog(TAG, "initJSEngine: done, initializedState=${XYJSCanvas.isInitialized()}")
    }

    /**
     * 初始化 XYSparkFoundation。
     */
    private fun initXYSparkFoundation() {
        // Only RuntimeException is caught here. The outer catch in initialize handles any other
        // Exception, which leaves initialized false.
        try {
            XYSparkFoundation.doInitDelayJS()
            XHSLog.infoAppLog(TAG, "initXYSparkFoundation: scheduled")
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable(TAG, "initXYSparkFoundation: failed", e)
        }
    }

    /**
     * APM events from the JS engine are logged, then forwarded to the lite tracker. The Float
     * value is widened to Double, for example 1.5f becomes 1.5.
     */
    private fun createJsApmTrack() = object : ApmTrack {
        override fun track(name: String, value: Float, data: Map<String, Any>) {
            XHSLog.infoAppLog(TAG, "initJSEngine apm: name=$name, data=$data")
            // A new tracker instance is created for each event; no tracker is kept on this object.
            DianDianDslLiteTracker().track(name, value.toDouble(), data)
        }
    }

    /**
     * 监听登录态变化：登录后更新 userId 并重新同步模板，登出后清除 userId。
     * 持有 Disposable 引用，防止重复订阅。
     */
    private var loginSubscription: Disposable? = null

    /**
     * Disposing the previous subscription first means a repeated call never leaves two observers
     * updating userId and triggering sync twice.
     */
    private fun observeLoginStatus() {
        // 防止重复订阅
        loginSubscription?.dispose()

        loginSubscription = AccountManager.getUserLoginStatusChangeObservable(true)
            .subscribe(
                { status ->
                    try {
                        // Status 1 is handled as login: it copies the account user id and resyncs.
                        // Status 2 clears the userId to "". Any other value is ignored.
                        val core = XYCanvas.get()
                        when (status) {
                            1 -> {
                                // 登录成功，更新 userId 并重新同步模板
                                val userId = AccountManager.getUserId()
                                core.userId = userId
                                syncTemplates()
                                XHSLog.infoAppLog(TAG, "observeLoginStatus: login, userId=$userId")
                            }

                            2 -> {
                                // 登出，清除 userId
                                core.userId = ""
                                XHSLog.infoAppLog(TAG, "observeLoginStatus: logout, userId cleared")
                            }
                        }
                    } catch (e: Exception) {
                        // Errors are caught per event, so one failing login event is logged and
                        // does not escape the onNext lambda.
                        XHSLog.errorAppLogWithThrowable(TAG, "observeLoginStatus: failed", e)
                    }
                },
                { e ->
                    XHSLog.errorAppLogWithThrowable(TAG, "observeLoginStatus: error", e)
                },
            )
    }

    // ==================== 内部类 ====================

    /**
     * DSL 日志桥接实现（[Logger.Loggable]），转发到 XHSLog，tag 加 `diandian-dsl-` 前缀。
     */
    private fun createLoggable(): Logger.Loggable = object : Logger.Loggable {
        // Each level prefixes the tag, so "render" becomes "diandian-dsl-render". The message
        // lambda is evaluated once, and only inside the chosen branch.
        override fun logDebugPlain(tag: String, throwable: Throwable?, message: () -> String) {
            val fullTag = "diandian-dsl-$tag"
            if (throwable != null) XHSLog.debugAppLogWithThrowable(fullTag, message(), throwable)
            else XHSLog.debugAppLog(fullTag, message())
        }

        // The Info, Warn and Error methods follow the same pattern as debug, each mapped to the
        // XHSLog call of the matching level.
        override fun logInfoPlain(tag: String, throwable: Throwable?, message: () -> String) {
            val fullTag = "diandian-dsl-$tag"
            if (throwable != null) XHSLog.infoAppLogWithThrowable(fullTag, message(), throwable)
            else XHSLog.infoAppLog(fullTag, message())
        }

        override fun logWarnPlain(tag: String, throwable: Throwable?, message: () -> String) {
            val fullTag = "diandian-dsl-$tag"
            if (throwable != null) XHSLog.warnAppLogWithThrowable(fullTag, message(), throwable)
            else XHSLog.warnAppLog(fullTag, message())
        }

        override fun logErrorPlain(tag: String, throwable: Throwable?, message: () -> String) {
            val fullTag = "diandian-dsl-$tag"
            if (throwable != null) XHSLog.errorAppLogWithThrowable(fullTag, message(), throwable)
            else XHSLog.errorAppLog(fullTag, message())
        }
    }

    /**
     * 模板服务提供者。
     */
    // XYCanvas.Builder 需要 () -> TemplateService。
    private val TemplateServiceProvider: () -> TemplateService = {
        RebekaApi.getEdithApi(DotsTemplateService::class.java)
    }

    /**
     * 模板下载器提供者。
     */
    // XYCanvas.Builder 需要 () -> TemplateDownloader。
    private val TemplateDownloaderProvider: () -> TemplateDownloader = {
        DianDianDslDownloader()
    }

    // ==================== 辅助方法 ====================

    private val themeManager = DianDianDslThemeManager()

    /**
     * 解析 JSON 字符串列表（如 `["a","b"]`）为 Kotlin List<String>
     */
    private fun parseJsonStringList(json: String): List<String> {
        // An empty string returns early rather than going through JSONArray parsing and its
        // exception path.
        if (json.isEmpty()) return emptyList()
        return try {
            val arr = JSONArray(json)
            // Elements are copied by index, so the list keeps the configured order, which is also
            // the order used for preloading and pre-rendering.
            MutableList(arr.length()) { arr.getString(it) }
        } catch (e: Exception) {
            // Malformed JSON is logged together with the raw value and treated as "no templates",
            // so callers never see the exception.
            XHSLog.warnAppLogWithThrowable(TAG, "parseJsonStringList: failed to parse json=$json", e)
            emptyList()
        }
    }

    /**
     * This tag is used for this object's own logs. Engine logs go through createLoggable with the
     * "diandian-dsl-" prefix instead.
     */
    private const val TAG = "dian-DslInitializer"
}
