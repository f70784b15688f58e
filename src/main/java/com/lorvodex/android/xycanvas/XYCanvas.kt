/*
 * Holds a process-wide singleton that carries the configuration and shared services of a
 * template-driven view rendering runtime: template service and downloader providers, a Moshi
 * parser, the expression eval context, action handlers, trackers, an executor and a registry of
 * component factories keyed by type name. Builder collects settings, merges the built-in and extra
 * factories and the default action handlers, and build() creates the instance. install or
 * installLite then stores it in the volatile INSTANCE that get() reads. install also initializes
 * the font cache and, once the main thread goes idle, schedules a delayed cleanup plus background
 * work that reports, cleans preset templates and pre-creates common components. Template manager,
 * theme manager, tracker factory and database are created lazily on first use, and component and
 * eval-function registration run under locks.
 */
package com.lorvodex.android.xycanvas

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.Toast
import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.adapter.DefaultHostAbilityAdapter
import com.lorvodex.android.xycanvas.adapter.HostAbilityAdapter
import com.lorvodex.android.xycanvas.apm.ImageApmParamSupplier
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.debugger.DslDebugConfig
import com.lorvodex.android.xycanvas.dslswitch.DefaultDslSwitchImpl
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.DslSwitch
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.event.action.DslCopyBoardActionHandler
import com.lorvodex.android.xycanvas.event.action.DslImageFmpActionHandler
import com.lorvodex.android.xycanvas.event.action.LoggingActionHandler
import com.lorvodex.android.xycanvas.event.action.TickActionHandler
import com.lorvodex.android.xycanvas.event.action.ToastActionHandler
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.internal.CanvasNodeParserFactory
import com.lorvodex.android.xycanvas.internal.CanvasRendererFactory
import com.lorvodex.android.xycanvas.internal.DefaultValueMapper
import com.lorvodex.android.xycanvas.internal.EvalContextCreator
import com.lorvodex.android.xycanvas.internal.ITemplateManagerInternal
import com.lorvodex.android.xycanvas.internal.TemplateManagerImpl
import com.lorvodex.android.xycanvas.internal.ThemeManagerImpl
import com.lorvodex.android.xycanvas.internal.UnifiedTemplateManagerImpl
import com.lorvodex.android.xycanvas.internal.XYTypefaceProcessor
import com.lorvodex.android.xycanvas.js.LayoutOptRegistry
import com.lorvodex.android.xycanvas.kitt.component.DslAnimatedImageComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslFrameLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslImageComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslKittLottieComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslKittTextComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslKittTokenTextComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslLinearLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.DslViewComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.MarqueeTextViewComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.flexlayout.DslFlexLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout.DslFoldExpandLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.list.DslListLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.pagelayout.DslPageIndicatorViewComponentFactory
import com.lorvodex.android.xycanvas.kitt.component.pagelayout.DslPageLayoutComponentFactory
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.expr.DslFusionActionHandler
import com.lorvodex.android.xycanvas.kitt.js.DslJSNodeEventHandler
import com.lorvodex.android.xycanvas.kitt.message.DslSendMessageActionHandler
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.monitor.ApmTinyTracker
import com.lorvodex.android.xycanvas.monitor.ApmTracker
import com.lorvodex.android.xycanvas.monitor.DefaultLiteTracker
import com.lorvodex.android.xycanvas.monitor.DslLiteTracker
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.parser.AttributesAdapter
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.parser.EventTypeAdapter
import com.lorvodex.android.xycanvas.parser.FlexAlignContentAdapter
import com.lorvodex.android.xycanvas.parser.FlexAlignItemsAdapter
import com.lorvodex.android.xycanvas.parser.FlexAlignSelfAdapter
import com.lorvodex.android.xycanvas.parser.FlexDirectionAdapter
import com.lorvodex.android.xycanvas.parser.FlexJustifyAdapter
import com.lorvodex.android.xycanvas.parser.FlexPositionTypeAdapter
import com.lorvodex.android.xycanvas.parser.FlexWrapAdapter
import com.lorvodex.android.xycanvas.parser.ImageApmInfoAdapter
import com.lorvodex.android.xycanvas.parser.LayoutSizeAdapter
import com.lorvodex.android.xycanvas.parser.TextStyleAdapter
import com.lorvodex.android.xycanvas.parser.ViewVisibilityAdapter
import com.lorvodex.android.xycanvas.render.ButtonCanvasViewFactory
import com.lorvodex.android.xycanvas.render.CanvasViewFactory
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ImageCanvasViewFactory
import com.lorvodex.android.xycanvas.render.LottieViewFactory
import com.lorvodex.android.xycanvas.render.SpanTextCanvasViewFactory
import com.lorvodex.android.xycanvas.render.TextCanvasViewFactory
import com.lorvodex.android.xycanvas.render.ThemeManager
import com.lorvodex.android.xycanvas.render.TokenTextCanvasViewFactory
import com.lorvodex.android.xycanvas.render.TypefaceProcessor
import com.lorvodex.android.xycanvas.render.ViewCanvasViewFactory
import com.lorvodex.android.xycanvas.render.YogaCanvasViewFactory
import com.lorvodex.android.xycanvas.render.config.CanvasNodeOptSupportChecker
import com.lorvodex.android.xycanvas.render.list.ListViewFactory
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateDatabase
import com.lorvodex.android.xycanvas.template.TemplateDatabaseConfig
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateManager
import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.android.xycanvas.track.DslTracker
import com.lorvodex.android.xycanvas.track.DslTrackerFactory
import com.lorvodex.android.xycanvas.track.DummyDslTracker
import com.lorvodex.android.xycanvas.track.LoggingTrackCallback
import com.lorvodex.android.xycanvas.utils.ObjectAdapterFactory
import com.lorvodex.android.xycanvas.utils.TextUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.xhsstorage.XhsDatabaseHolder
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalContextBuilder
import com.midenor.android.dsl.jsengine.log.CanvasExecutorService
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.Logger.Loggable
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import com.midenor.xycanvas.jslibrary.api.CanvasJsClientBuilder
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.reflect.KClass

/**
 * ## XYCanvas 是 CanvasComponent 的入口点。
 * XYCanvas 主要工作是持有并管理一些全局的工具实例以及配置。这些可以方便地通过其提供的 API，访问到这些实例。
 * 例如，获取模板管理器：
 * ~~~
 * val templateManager = XYCanvas.get().getTemplateManager()
 * ~~~
 */
class XYCanvas(
    appContext: Context,
    /**
     * templateService 就是一个提供者，能够拿到模板的包体信息。
     */
    templateService: () -> TemplateService,
    /**
     * templateDownloader() 是一个模板下载器。它负责将模板下载到本地。
     */
    templateDownloader: () -> TemplateDownloader,
    /**
     * 全局埋点回调
     */
    globalDslTrackCallback: DslTrackCallback,
    /**
     * 数据埋点回调
     */
    analyticsDslTrackCallback: DslTrackCallback,
    /**
     * moshi 是一个 JSON 解析器。
     */
    moshi: Moshi,
    /**
     * 注册业务自定义 Action，用来处理模版预定义的行为。比如跳转、toast、倒计时等定时器
     */
    handlerMap: Map<String, ActionHandler>,
    /**
     * 表达式求值上下文
     */
    evalContext: EvalContext,
    /**
     * 注册 APM 监控
     */
    monitorTrackers: Map<String, ApmTracker>,
    /**
     * 注册解析时需要忽略的字段
     */
    parseIgnoreFields: Set<String>,
    /**
     * 设置线程池实例
     */
    executor: Executor,
    /**
     * 注册布局单步优化
     */
    layoutOptRegistry: LayoutOptRegistry,
    /**
     * JS 客户端构建器
     */
    jsBuilder: CanvasJsClientBuilder,
    /**
     * 设置决定是否开启 RxJava 调度器的高优先级
     */
    enableRxHighPrioScheduler: Boolean = false,
    /**
     * 决定是否开启异步 message
     */
    enableAsyncMessage: Boolean = false,
    dslSwitch: DslSwitch = DefaultDslSwitchImpl(),
    /**
     * 是否开启 SoC burst
     */
    enableSocBurst: Boolean = false,
    /**
     * SoC burst 回调函数
     */
    socBurstLambda: () -> Unit = {},
    /**
     * 组件工厂注册
     */
    factories: Map<String, KClass<out Component.Factory>>,

    /**
     * 日志库实现类
     */
    loggable: Loggable?=null,

    /**
     * 图片监控
     */
    imageApmParamSupplier: ImageApmParamSupplier?=null,

    /**
     * 极简版DSL打点
     */
    dslLiteTracker: DslLiteTracker,
    /**
     * 接入host端能力
     * **/
    hostAbilityAdapter: HostAbilityAdapter,
    /**
     * 调试模式开关，开启后注册出错时直接抛出异常
     */
    isDebug: Boolean = false,
    /**
     * 自定义主题管理器
     */
    customThemeManager: ThemeManager? = null,
    /**
     * Debug 配置
     */
    debugConfig: DslDebugConfig = DslDebugConfig()
) {

    // Holds the singleton and the startup work. Every static entry point reads INSTANCE, so
    // install or installLite must run before get() unless the DslInitializerDelegate fallback in
    // get() can create an instance.
    companion object {
        const val TAG = "XYCanvas"

        const val DSL_KV_KEY = "luke_dsl"

        /**
         * Type-name to factory-class table. Builder.build copies it first and then the extras, so
         * an extra added with Builder.add under the same key, for example "text", replaces the
         * built-in class. registerComponent after construction cannot do that.
         */
        private val BUILD_IN_FACTORIES: Map<String, KClass<out Component.Factory>> = mapOf(
            "flexbox" to YogaCanvasViewFactory::class,
            "text" to TextCanvasViewFactory::class,
            "span_text" to SpanTextCanvasViewFactory::class,
            "token_text" to TokenTextCanvasViewFactory::class,
            "image" to ImageCanvasViewFactory::class,
            "button" to ButtonCanvasViewFactory::class,
            "view" to ViewCanvasViewFactory::class,
            "lottie" to LottieViewFactory::class,
            "list" to ListViewFactory::class,
            "FrameLayout" to DslFrameLayoutComponentFactory::class,
            "LinearLayout" to DslLinearLayoutComponentFactory::class,
            "TextView" to DslKittTextComponentFactory::class,
            "ImageView" to DslImageComponentFactory::class,
            "AnimatedImageView" to DslAnimatedImageComponentFactory::class,
            "View" to DslViewComponentFactory::class,
            "FoldExpandLayout" to DslFoldExpandLayoutComponentFactory::class,
            "TokenTextView" to DslKittTokenTextComponentFactory::class,
            "MarqueeTextView" to MarqueeTextViewComponentFactory::class,
            "LottieView" to DslKittLottieComponentFactory::class,
            "PageLayout" to DslPageLayoutComponentFactory::class,
            "PageIndicatorView" to DslPageIndicatorViewComponentFactory::class,
            "ListLayout" to DslListLayoutComponentFactory::class,
            "FlexLayout" to DslFlexLayoutComponentFactory::class,
        )

        /**
         * Default set of field names the node parser skips. Builder assigns this same set object
         * to its parseIgnoreFields rather than a copy.
         */
        private val PARSE_IGNORE_FIELDS = hashSetOf(
            "list_item"
        )

        /**
         * registerActionHandler accepts only names in this set and silently ignores every other
         * name. Builder.addActionHandler has no such restriction.
         */
        private val ACTION_NAME_WHITE_LIST = hashSetOf(
            "goods_detail_preload"
        )

        /**
         * Volatile, so a value written by install or installLite on one thread is visible to get()
         * on another without a lock.
         */
        @Volatile
        private var INSTANCE: XYCanvas? = null

        const val LAST_VERSION = "last_version"

        /**
         * 仅设置实例，不初始化字体缓存，也不执行空闲任务
         */
        fun installLite(instance: XYCanvas) {
            // If an instance is already stored, the new one is dropped with a warning, so the
            // first installed instance wins. This variant starts nothing else: no font cache and
            // no idle tasks.
            if (INSTANCE != null) {
                Logger.logWarn(TAG) { "not install XYCanvas, since already installed!" }
                return
            }
            INSTANCE = instance
            if (instance.isDebug) {
                instance.loggable?.logWarnPlain(TAG, null) {"XYCanvas lite is install with debug mode"}
            }
        }

        /**
         * Stores the instance and initializes the font cache, on a background thread when
         * asyncInitFont is true and otherwise inline on the caller's thread, then schedules the
         * idle cleanup chain. Unlike installLite, it keeps going after the already-installed
         * warning, so the new instance replaces the old one and the idle chain is scheduled again.
         */
        fun install(instance: XYCanvas) {
            if (INSTANCE != null) {
                Logger.logWarn(TAG) { "not install XYCanvas, since already installed!" }
            }
            INSTANCE = instance
            // asyncInitFont is a lazy read of the "dsl_async_init_font" switch. Its value is fixed
            // at the first access, which is normally this line.
            if (instance.asyncInitFont) {
                ThreadUtil.runOnBackground {
                    TextUtils.initFontCache(instance.appContext)
                }
            } else {
                TextUtils.initFontCache(instance.appContext)
            }

            if (instance.isDebug) {
                instance.loggable?.logWarnPlain(TAG, null) {"XYCanvas is install with debug mode"}
            }

            //XYCanvas初始化完，执行清理操作和启动相关的类加载
            executeIdleTask()
        }

        /**
         * 空闲IO任务
         */
        private fun executeIdleTask() {
            // Posted to the UI thread first so that Looper.myQueue() below returns the main
            // looper's queue. myQueue needs a Looper on the calling thread.
            ThreadUtil.postToUiThread(Runnable {
                // The idle handler runs when the main queue has no pending messages, and returning
                // false removes it after that single run. The work it posts waits a further 1000
                // ms after that first idle moment.
                Looper.myQueue().addIdleHandler {
                    //延迟1s再执行
                    ThreadUtil.postToUiThread(Runnable {
                        // Runs on the UI thread after the delay. The heavier work is handed to
                        // executeAsyncTask, which moves it to a background executor.
                        DslTemplateManager.clearOldTemplate()
                        executeAsyncTask()
                    }, 1000L)
                    //返回 false，执行一次后即移除
                    false
                }
            })
        }

        /**
         * 子线程执行初始化上报、清理无效预置模板和类预加载
         */
        @TryCatchReviewed
        private fun executeAsyncTask() {
            // Runs under the task name "dsl_idle_task". The steps, in order, are: the init report;
            // the first access to the template manager, which may create it and open the template
            // database through the lazy delegates; preset cleanup when the manager implements
            // ITemplateManagerInternal; then loadDslClass, which schedules a second task. Any
            // Throwable is caught and tracked with code -1054.
            LightExecutor.execute(
                "dsl_idle_task",
                Runnable {
                    try {
                        DslRenderErrorMonitor.dslInitReport()
                        // get() can throw IllegalStateException if nothing was installed. That
                        // exception lands in the catch below.
                        val templateManager = get().getTemplateManager()
                        // Only managers implementing the internal interface get the preset
                        // cleanup. For any other TemplateManager the value is null and the ?. call
                        // below skips the cleanup.
                        val dslTemplateManagerInternal = if (templateManager is ITemplateManagerInternal) {
                            templateManager
                        } else {
                            null
                        }
                        dslTemplateManagerInternal?.cleanInvalidPresetTemplate()
                        //类预加载
                        loadDslClass()
                    } catch (e: Throwable) {
                        DslRenderErrorMonitor.track(-1054, "dsl_executeAsyncTask异常：${e.message}", e)
                    }
                }
            )
        }

        /**
         * 预先创建常用组件，提前完成类加载
         */
        @TryCatchReviewed
        private fun loadDslClass() {
            LightExecutor.execute(
                "loadDslClass",
                Runnable {
                    try {
                        // A LocalFileTemplate with empty fields and an empty bizName give
                        // makeContext the arguments it requires. The components created below are
                        // not kept; the point is creating each type once ahead of real rendering.
                        val templateInfo = LocalFileTemplate("", "", "", "", "", "")
                        // Each get().getViewFactory() call builds a new CanvasViewFactory
                        // snapshot: makeContext receives one, and each create call below uses
                        // another. The seven types created are all keys of BUILD_IN_FACTORIES:
                        // LinearLayout, FrameLayout, TextView, ImageView, View, FlexLayout and
                        // TokenTextView.
                        val context = get().makeContext(
                            get().appContext,
                            get().getViewFactory(),
                            DummyDslTracker,
                            templateInfo,
                            ""
                        )
                        get().getViewFactory().create(context, "LinearLayout")
                        get().getViewFactory().create(context, "FrameLayout")
                        get().getViewFactory().create(context, "TextView")
                        get().getViewFactory().create(context, "ImageView")
                        get().getViewFactory().create(context, "View")
                        get().getViewFactory().create(context, "FlexLayout")
                        get().getViewFactory().create(context, "TokenTextView")
                        Logger.logDebug(TAG) { "loadDslClass完成" }
                    } catch (illegalStateException: IllegalStateException) {
                        // IllegalStateException is logged separately from other Throwables, since
                        // get() throws that type when no instance exists. Both kinds are only
                        // logged, not tracked.
                        Logger.logError(TAG, illegalStateException) { "loadDslClass IllegalStateException异常:${illegalStateException.message}" }
                    } catch (throwable: Throwable) {
                        Logger.logError(TAG, throwable) { "loadDslClass异常:${throwable.message}" }
                    }
                }
            )
        }

        /**
         * 获取 instance。未安装时会尝试通过 DslInitializer 初始化。
         */
        fun get(): XYCanvas {
            // Fast path that returns the stored instance with no locking.
            if (INSTANCE != null) {
                return INSTANCE!!
            }
            Logger.logWarn(TAG) { "XYCanvas.get() is called before install, retreat to a temporary solution " }
            // Fallback when nothing is installed. If a DslInitializer is registered on
            // DslInitializerDelegate, it is run with the Application from XYUtilsCenter, and its
            // initialize must leave an instance in INSTANCE for this call to succeed. If no
            // initializer is registered, the check below throws.
            val initializerDelegate: DslInitializer? = DslInitializerDelegate.sInitializerInstace
            if (initializerDelegate != null) {
                val application: Application = XYUtilsCenter.getApp()
                initializerDelegate.initialize(application)
            }
            //如果初始化也失败了就只能抛异常了
            if (INSTANCE == null) {
                // Reached when neither install nor the initializer fallback stored an instance,
                // for example when get() is called before install and no initializer is
                // registered.
                throw IllegalStateException("call init() before get instance")
            }
            return INSTANCE!!
        }

        /**
         * 是否初始化过 XYCanvas
         */
        fun hasInitialized(): Boolean {
            return INSTANCE != null
        }

        /**
         * 提前尝试初始化字体缓存，这个方法内部会根据配置决定是否异步初始化
         */
        fun initFontCacheIfNeeded() {
            // Does nothing when no instance is installed. Otherwise it takes the same
            // async-or-inline font-cache path as install.
            val canvas = INSTANCE ?: return
            if (canvas.asyncInitFont) {
                ThreadUtil.runOnBackground {
                    TextUtils.initFontCache(
                        canvas.appContext
                    )
                }
            } else {
                TextUtils.initFontCache(
                    canvas.appContext
                )
            }
        }

        /**
         * 重新执行idle任务
         */
        fun executeIdleTaskIfNeeded() {
            // Schedules another one-shot idle handler. Each call adds a new one, so repeated calls
            // repeat the cleanup and preload chain.
            executeIdleTask()
        }
    }

    // Collects configuration with defaults, and build() creates an XYCanvas from it.
    // templateService and templateDownloader have no default and must be set before build(). Most
    // setters return the Builder for chaining, but analyticsTrackCallback, downloadTracker,
    // globalTrackCallback, registerImageApmParamSupplier, renderTrack, resourceStateTrack and
    // templateCoverageTrack return Unit.
    class Builder(applicationContext: Context) {
        /**
         * 应用上下文
         */
        private val applicationContext: Context
        /**
         * These hold providers rather than instances. XYCanvas calls them when its template
         * manager is first created, and newTemplateDownloader calls the downloader provider again
         * on each use.
         */
        private var templateService: (() -> TemplateService)? = null
        private var templateDownloader: (() -> TemplateDownloader)? = null
        /**
         * Extra factories added with add(). A later add() with the same type replaces the earlier
         * class.
         */
        private val extraFactories = mutableMapOf<String, KClass<out Component.Factory>>()
        private val monitorTrackers = mutableMapOf<String, ApmTracker>()
        private val parseIgnoreFields = PARSE_IGNORE_FIELDS
        private var contextBuilder: EvalContextBuilder? = null
        private var loggable: Loggable? = null
        private var globalDslTrackCallback: DslTrackCallback = LoggingTrackCallback()
        private var analyticsCallback: DslTrackCallback = LoggingTrackCallback()
        /**
         * Both values reach CanvasExecutorService when build() creates the executor. The defaults
         * are 3 threads with foreground priority on.
         */
        private var shouldRunInForegroundPriority = true
        private var threadCount = 3
        private var enableRxHighPrioScheduler = false
        private var enableAsyncMessage = false
        private var enableSocBurst = false
        private var imageApmParamSupplier:ImageApmParamSupplier? = null
        /**
         * Default action handlers keyed by action name. addActionHandler, toastActionHandler and
         * navigateActionHandler overwrite entries, and build() passes a copy made with toMap().
         * "nav" has no default and exists only after navigateActionHandler is called.
         */
        private val actionHandlers = mutableMapOf<String, ActionHandler>(
            "log" to LoggingActionHandler,
            "toast" to ToastActionHandler.DEFAULT,
            "timer_action" to TickActionHandler(),
            "send_message" to DslSendMessageActionHandler(),
            "Fusion_Function" to DslFusionActionHandler(),
            "JS_Function" to DslJSNodeEventHandler(),
            "copy_pasteboard" to DslCopyBoardActionHandler(),
            "image_fmp_report" to DslImageFmpActionHandler()
        )
        /**
         * Anonymous tracker with no overrides, so every call uses the interface's default bodies.
         * It is passed only to the default JS client builder below.
         */
        private val apmTrack = object : ApmTinyTracker {}
        /**
         * Default JS client builder, created eagerly from the constructor's applicationContext. It
         * is still built when jsBuilder() later replaces it.
         */
        private var jsBuilder: CanvasJsClientBuilder = XyCanvasJsClient.createBuilder(
            applicationContext, apmTrack
        )
        private var dslSwitchImpl:DslSwitch = DefaultDslSwitchImpl()
        private var socBurstLambda: () -> Unit = {}
        private var dslLiteTracker:DslLiteTracker = DefaultLiteTracker()
        private var hostAbilityAdapter:HostAbilityAdapter = DefaultHostAbilityAdapter()
        private var isDebug: Boolean = false
        private var tinyApmTrackerProvider: (() -> ApmTinyTracker)?=null
        /** 自定义主题管理器，默认为null，则创建使用XYCanvas内置的ThemeManagerImpl，业务通过自定方式创建和注入 */
        private var customThemeManager: ThemeManager? = null
        /** Debug 配置 */
        private var debugConfig: DslDebugConfig = DslDebugConfig()
        /**
         * Stores the constructor parameter. This application context is what build() passes to
         * XYCanvas and EvalContextCreator.
         */
        init {
            this.applicationContext = applicationContext
        }

        /**
         * Registers a factory class for a type name. At build() it is applied after the built-ins,
         * so it can also replace a built-in key.
         */
        fun add(type: String, klass: KClass<out Component.Factory>): Builder {
            extraFactories[type] = klass
            return this
        }

        /**
         * No whitelist applies here, unlike XYCanvas.registerActionHandler. A name already
         * present, including a default such as "log", is overwritten.
         */
        fun addActionHandler(actionName: String, handler: ActionHandler): Builder {
            actionHandlers[actionName] = handler
            return this
        }

        fun analyticsTrackCallback(callback: DslTrackCallback) {
            analyticsCallback = callback
        }

        fun debugConfig(config: DslDebugConfig): Builder {
            this.debugConfig = config
            return this
        }

        /**
         * The monitorTrackers keys set by the four tracker setters are "download", "render",
         * "resourceState" and "template_coverage". Calling a setter again replaces the earlier
         * tracker.
         */
        fun downloadTracker(tracker: ApmTracker) {
            monitorTrackers["download"] = tracker
        }

        fun dslLightTracker(tracker: DslLiteTracker): Builder {
            this.dslLiteTracker = tracker
            return this
        }

        fun dslSwitch(switch: DslSwitch): Builder {
            dslSwitchImpl = switch
            return this
        }

        fun enableAsyncMessage(enable: Boolean): Builder {
            this.enableAsyncMessage = enable
            return this
        }

        fun enableRxHighPriorityScheduler(enable: Boolean): Builder {
            this.enableRxHighPrioScheduler = enable
            return this
        }

        fun enableSocBurst(enable: Boolean, callback: () -> Unit): Builder {
            this.enableSocBurst = enable
            this.socBurstLambda = callback
            return this
        }

        fun evalContextBuilder(contextBuilder: EvalContextBuilder): Builder {
            this.contextBuilder = contextBuilder
            return this
        }

        fun globalTrackCallback(dslTrackCallback: DslTrackCallback) {
            globalDslTrackCallback = dslTrackCallback
        }

        fun hostAbilityAdapter(adapter:HostAbilityAdapter): Builder {
            this.hostAbilityAdapter = adapter
            return this
        }

        fun isDebug(value: Boolean): Builder {
            this.isDebug = value
            return this
        }

        fun jsBuilder(jsBuilder: CanvasJsClientBuilder): Builder {
            this.jsBuilder = jsBuilder
            return this
        }

        fun loggable(loggable: Loggable): Builder {
            this.loggable = loggable
            return this
        }

        fun navigateActionHandler(handler: ActionHandler): Builder {
            actionHandlers["nav"] = handler
            return this
        }

        fun registerImageApmParamSupplier(apmParamSupplier: ImageApmParamSupplier){
            this.imageApmParamSupplier = apmParamSupplier
        }

        fun renderTrack(tracker: ApmTracker) {
            monitorTrackers["render"] = tracker
        }

        fun resourceStateTrack(tracker: ApmTracker) {
            monitorTrackers["resourceState"] = tracker
        }

        /**
         * Passed to CanvasExecutorService at build() time. No range check is made here.
         */
        fun setThreadCount(count: Int): Builder {
            threadCount = count
            return this
        }

        fun shouldRunInForegroundPriority(foreground: Boolean): Builder {
            this.shouldRunInForegroundPriority = foreground
            return this
        }

        fun templateCoverageTrack(tracker: ApmTracker) {
            monitorTrackers["template_coverage"] = tracker
        }

        fun templateDownloader(provider: () -> TemplateDownloader): Builder {
            this.templateDownloader = provider
            return this
        }

        fun templateService(provider: () -> TemplateService): Builder {
            templateService = provider
            return this
        }

        fun themeManager(themeManager: ThemeManager): Builder {
            this.customThemeManager = themeManager
            return this
        }

        /**
         * Replaces ToastActionHandler.DEFAULT under the "toast" key.
         */
        fun toastActionHandler(handler: ActionHandler): Builder {
            actionHandlers["toast"] = handler
            return this
        }

        /**
         * Each call creates a new factory map, Moshi instance, eval context, executor and
         * XYCanvas. It does not install the result; install or installLite must be called with it.
         */
        fun build(): XYCanvas {
            // LinkedHashMap keeps insertion order, with built-ins first and extras after. An extra
            // under a built-in key keeps the built-in's position but takes the extra's class.
            val factories: MutableMap<String, KClass<out Component.Factory>> =
                LinkedHashMap<String, KClass<out Component.Factory>>()
            factories.putAll(BUILD_IN_FACTORIES)
            factories.putAll(extraFactories)
            // Throws NullPointerException naming the provider when templateService or
            // templateDownloader was never set. monitorTrackers and parseIgnoreFields are passed
            // as the builder's own objects, while actionHandlers is copied. Arguments after
            // jsBuilder mix named and positional forms, so the positional ones must stay in the
            // constructor's parameter order.
            return XYCanvas(
                applicationContext,
                templateService ?: throw NullPointerException("templateService not set"),
                templateDownloader ?: throw NullPointerException("templateDownloader not set"),
                globalDslTrackCallback,
                analyticsCallback,
                createMoShiInstance(),
                actionHandlers.toMap(),
                EvalContextCreator.create(applicationContext, contextBuilder),
                monitorTrackers,
                parseIgnoreFields,
                createExecutorService(threadCount, shouldRunInForegroundPriority),
                createLayoutOpt(),
                jsBuilder = jsBuilder,
                enableRxHighPrioScheduler,
                enableAsyncMessage,
                dslSwitch = dslSwitchImpl,
                enableSocBurst,
                socBurstLambda,
                factories = factories,
                loggable=loggable,
                imageApmParamSupplier=imageApmParamSupplier,
                dslLiteTracker = dslLiteTracker,
                hostAbilityAdapter = hostAbilityAdapter,
                isDebug = isDebug,
                customThemeManager = customThemeManager,
                debugConfig = debugConfig
            )
        }

        private fun createLayoutOpt(): LayoutOptRegistry {
            return LayoutOptRegistry.obtain()
        }

        companion object {
            /**
             * 初始化 Moshi 实例
             */
            fun createMoShiInstance(): Moshi {
                // Moshi consults added factories in the order they were added, ahead of its
                // built-in adapters. ObjectAdapterFactory therefore gets the first chance at every
                // type, and a later adapter is used only when no earlier one returns an adapter.
                return Moshi.Builder()
                    .add(ObjectAdapterFactory())
                    .add(LayoutSizeAdapter())
                    .add(FlexDirectionAdapter())
                    .add(FlexWrapAdapter())
                    .add(FlexJustifyAdapter())
                    .add(FlexAlignContentAdapter())
                    .add(FlexAlignItemsAdapter())
                    .add(FlexAlignSelfAdapter())
                    .add(FlexPositionTypeAdapter())
                    .add(AttributesAdapter())
                    .add(EventTypeAdapter())
                    .add(TextStyleAdapter())
                    .add(ViewVisibilityAdapter())
                    .add(ImageApmInfoAdapter())
                    .build()
            }

            /**
             * 初始化 ExecutorService 实例
             */
            private fun createExecutorService(
                threadCount: Int,
                shouldRunInForegroundPriority: Boolean
            ): ExecutorService {
                // Wraps the two builder settings. The result is typed as ExecutorService here but
                // stored in XYCanvas as a plain Executor.
                return CanvasExecutorService(threadCount, shouldRunInForegroundPriority)
            }
        }
    }

    // Read once, on first access, from dslSwitch. A switch value of 1 means fonts initialize on a
    // background thread; any other value means inline. 0 is the fallback passed to
    // getConfigValueNotNull.
    val asyncInitFont: Boolean by lazy {  asyncInitFont() }

    /**
     * 用户id
     */
    var userId: String = ""

    /**
     * 客户端设备id
     */
    var deviceId: String = ""

    /**
     * 应用启动时间
     */
    var appLaunchTime: Long = 0L

    var enableDownloadPriority: Boolean = false

    // Holds functions added by registerEvalFunction and read by getCustomEvalFunction. Being a
    // concurrent map, reads need no lock, while writes go through the synchronized register
    // method.
    private var customEvalFunction: ConcurrentHashMap<String, DslEvalFunction> = ConcurrentHashMap()
    /**
     * App 上下文，你可以用于获取类似于资源等功能。
     */
    val appContext: Context

    /**
     * 模板服务，实现获取模板包体信息的能力。
     */
    private val templateService: () -> TemplateService

    /**
     * 模板下载器，实现包体的下载。
     */
    private val templateDownloader: () -> TemplateDownloader

    /**
     * 全局数据埋点回调
     */
    private val globalDslTrackCallback: DslTrackCallback

    /**
     * 数据埋点回调
     */
    private val analyticsDslTrackCallback: DslTrackCallback

    /**
     * JSON 解析器。
     */
    val moshi: Moshi

    /**
     * Eval 函数上下文
     */
    val evalContext: EvalContext

    /**
     * APM 监控
     */
    val monitorTrackers: Map<String, ApmTracker>

    internal var isNewUser: Boolean = false

    /**
     * 是否为老用户升级
     */
    internal var isOldUserUpdate: Boolean = false

    /**
     * 忽略字段
     */
    val parseIgnoreFields: Set<String>

    /**
     * 设置线程池实例
     */
    val executor: Executor

    /**
     * 布局单步优化
     */
    val layoutOptRegistry: LayoutOptRegistry

    /**
     * JS 客户端构建器
     */
    val jsBuilder: CanvasJsClientBuilder

    val enableRxHighPrioScheduler: Boolean

    val enableAsyncMessage: Boolean
    val dslSwitch:DslSwitch
    val enableSocBurst: Boolean
    val socBurstLambda: () -> Unit
    val loggable: Loggable?
    val imageApmParamSupplier:ImageApmParamSupplier?
    val dslLiteTracker:DslLiteTracker
    val hostAbilityAdapter:HostAbilityAdapter
    val isDebug: Boolean
    /** 自定义主题管理器 */
    private val customThemeManager: ThemeManager?
    /** Debug 配置 */
    val debugConfig: DslDebugConfig
    private val appStatusListener: XYUtilsCenter.OnAppStatusChangedListener

    // Starts with the constructor's handlerMap. In this class, later additions come from
    // registerActionHandler under the instance monitor, and only for whitelisted names not already
    // present.
    internal val actionHandlers: HashMap<String, ActionHandler> = HashMap()

    // Guards writes to _internalFactories and the snapshot taken in getViewFactory.
    // registerEvalFunction and registerActionHandler lock on the instance instead, so the two
    // locks are independent.
    private val componentLock = Any()
    // Copy-on-write map: writers build a new immutable copy under componentLock and swap the
    // reference. @Volatile lets hasComponentRegistered read the latest map without locking.
    @Volatile
    private var _internalFactories: Map<String, KClass<out Component.Factory>>

    // Filled by cacheTemplateTags and read by getTemplateTags. Entries are never removed in this
    // class.
    private val templateTagsCache: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    internal val typefaceProcessor: TypefaceProcessor = XYTypefaceProcessor()

    // Built in init from the same moshi, evalContext and parseIgnoreFields, with its own
    // ValueResolverFactory.
    val nodeParserFactory: CanvasNodeParser.Factory

    // Fields are assigned before the listener registration and the factory copy. The lazy
    // delegates declared below read appContext and the providers only on first access, after
    // construction has finished.
    init {
        this.appContext = appContext
        this.templateService = templateService
        this.templateDownloader = templateDownloader
        this.globalDslTrackCallback = globalDslTrackCallback
        this.analyticsDslTrackCallback = analyticsDslTrackCallback
        this.moshi = moshi
        this.evalContext = evalContext
        this.monitorTrackers = monitorTrackers
        this.parseIgnoreFields = parseIgnoreFields
        this.executor = executor
        this.layoutOptRegistry = layoutOptRegistry
        this.jsBuilder = jsBuilder
        this.enableRxHighPrioScheduler = enableRxHighPrioScheduler
        this.enableAsyncMessage = enableAsyncMessage
        this.dslSwitch = dslSwitch
        this.enableSocBurst = enableSocBurst
        this.socBurstLambda = socBurstLambda
        this.loggable = loggable
        this.imageApmParamSupplier = imageApmParamSupplier
        this.dslLiteTracker = dslLiteTracker
        this.hostAbilityAdapter = hostAbilityAdapter
        this.isDebug = isDebug
        this.customThemeManager = customThemeManager
        this.debugConfig = debugConfig
        // Each constructed XYCanvas creates and registers its own listener under "dsl", whether or
        // not it is ever installed.
        appStatusListener = XYCanvasAppStatusListener()
        // handlerMap entries go into the empty map. Builder has already merged its defaults into
        // handlerMap.
        actionHandlers.putAll(handlerMap)
        if (loggable != null) {
            // Sets the logger globally as soon as the instance is constructed, before install() is
            // called.
            Logger.setLoggable(loggable, true)
        }
        // Registered under the key "dsl" for the lifetime of the process.
        AppUtils.addAppStatusListener("dsl", appStatusListener)
        // A copy, so later changes to the caller's map, such as Builder's LinkedHashMap, do not
        // reach the registry.
        _internalFactories = factories.toMap()
        nodeParserFactory = CanvasNodeParserFactory(moshi, evalContext, parseIgnoreFields, ValueResolverFactory())
    }

    /**
     * 模板管理器
     */
    private val templateManagerDelegate = lazy<TemplateManager> {
        // The experiment flag is read once, on first access, and a later flag change does not
        // switch the implementation for this instance. Both branches open the template database
        // and call each provider once. Kotlin's default lazy is synchronized, so concurrent first
        // calls create a single manager.
        if (DslExpUtils.enableNewDslLauncher()) {
            UnifiedTemplateManagerImpl(
                appContext = this.appContext,
                templateDao = getTemplateDatabase().templateDao(),
                templateDownloader = this.templateDownloader(),
                templateService = this.templateService()
            )
        } else {
            TemplateManagerImpl(
                context = this.appContext,
                dao = getTemplateDatabase().templateDao(),
                templateDownloader = this.templateDownloader(),
                templateService = this.templateService()
            )
        }
    }

    // A customThemeManager from the Builder takes precedence. Otherwise a ThemeManagerImpl is
    // created on the first getThemeManager() call.
    private val themeManagerDelegate = lazy<ThemeManager> {
        this.customThemeManager ?: ThemeManagerImpl(context = this.appContext)
    }

    /**
     * 渲染器工厂
     */
    val rendererFactory: RendererFactory = CanvasRendererFactory()

    // Created on the first getDslTrackerFactory() call. The value mapper uses a fresh
    // ValueResolverFactory with the instance's evalContext, and the global and analytics callbacks
    // are passed separately.
    private val dslTrackerFactoryDelegate = lazy {
        val valueMapper = DefaultValueMapper(
            factory = ValueResolverFactory(),
            evalContext = this.evalContext
        )
        DslTrackerFactory(
            valueMapper = valueMapper,
            moshi = this.moshi,
            globalCallback = this.globalDslTrackCallback,
            analyticsCallback = this.analyticsDslTrackCallback
        )
    }

    // openDatabase runs before getDatabase reads the opened TemplateDatabase. The block runs once,
    // and in this class only the template manager delegate triggers it.
    private val templateDatabaseDelegate = lazy {
        XhsDatabaseHolder.openDatabase<TemplateDatabase>(this.appContext, TemplateDatabaseConfig())
        XhsDatabaseHolder.getDatabase(TemplateDatabase::class.java)
    }

    private fun asyncInitFont(): Boolean = dslSwitch.getConfigValueNotNull("dsl_async_init_font", 0) == 1

    private fun getTemplateDatabase(): TemplateDatabase = templateDatabaseDelegate.value

    // Returns null for unknown ids and for ids whose tags were null or empty, since
    // cacheTemplateTags skips those.
    fun getTemplateTags(templateId: String): String? = templateTagsCache.get(templateId)

    fun getCustomEvalFunction(funcName: String): DslEvalFunction? {
        return customEvalFunction[funcName]
    }

    // Ignores empty ids and null or empty tags. So ("t1", "") leaves any earlier entry for "t1"
    // unchanged, while ("t1", "a,b") replaces it.
    internal fun cacheTemplateTags(templateId: String, templateTags: String?) {
        if (templateId.isNotEmpty() && !templateTags.isNullOrEmpty()) {
            templateTagsCache[templateId] = templateTags
        }
    }

    internal fun getDslTrackerFactory(): DslTracker.Factory = dslTrackerFactoryDelegate.value

    /**
     * 获取组件工厂，包含内置与已注册的组件。返回的工厂持有当前注册表的快照。
     */
    fun getViewFactory(): Component.Factory {
        // Copies the current map under componentLock. Components registered after this call are
        // invisible to the returned factory, so fetch a new factory after registerComponent.
        synchronized(componentLock) {
            return CanvasViewFactory(_internalFactories.toMap())
        }
    }

    /**
     * 获取模板管理器，根据实验开关创建 UnifiedTemplateManagerImpl 或 TemplateManagerImpl。
     */
    fun getTemplateManager(): TemplateManager = templateManagerDelegate.value

    fun getThemeManager(): ThemeManager = themeManagerDelegate.value


    // Lock-free read of the volatile map reference. It sees built-ins, Builder extras and anything
    // registerComponent has swapped in.
    fun hasComponentRegistered(type: String): Boolean {
        return _internalFactories.containsKey(type)
    }

    internal fun makeContext(
        context: Context,
        componentFactory: Component.Factory?,
        dslTracker: DslTracker,
        template: Template,
        bizName: String
    ): CanvasContext {
        // A null componentFactory falls back to a fresh snapshot from getViewFactory().
        val canvasContext = CanvasContextImpl(
            context,
            componentFactory ?: getViewFactory(),
            dslTracker,
            template,
            bizName
        )
        // yogaScale is 1000 when DslExpUtils.enableYogaScale returns true for this template and 1
        // otherwise. The choice is made per context, not per instance.
        canvasContext.yogaScale = if (DslExpUtils.enableYogaScale(template)) 1000 else 1
        Logger.logDebug(TAG) { "makeContext: context=$canvasContext, template=$template" }
        return canvasContext
    }

    // Two gates apply. The name must be in ACTION_NAME_WHITE_LIST, which holds only
    // "goods_detail_preload", and no handler may already exist under it. A second registration for
    // the same name is ignored even with a different handler, and nothing is reported.
    fun registerActionHandler(actionName: String, handler: ActionHandler) {
        // 仅白名单的可以注册
        if (!ACTION_NAME_WHITE_LIST.contains(actionName)) {
            return
        }
        // Locks on this, the same monitor as the @Synchronized registerEvalFunction, so the check
        // and the insert happen together.
        synchronized(this) {
            if (!actionHandlers.containsKey(actionName)) {
                actionHandlers[actionName] = handler
            }
        }
    }

    /**
     * 提供外部注册factory组件
     */
    @TryCatchReviewed
    fun registerComponent(type: String, klass: KClass<out Component.Factory>, supportCanvasNodeOpt: Boolean = false) {
        // There are three outcomes. A new type is added; the same type with the same class is a
        // no-op; the same type with a different class is rejected. Built-ins cannot be replaced
        // here: registering "text" with another class fails with code -1001.
        try {
            synchronized(componentLock) {
                //1.判断组件名字已经被注册
                if (_internalFactories.containsKey(type) && _internalFactories[type] != klass) {
                    // 已经注册过的组件不允许被覆盖
                    val errLog = "registerComponent failed: duplicated $type with class ${klass.java.name}"
                    // When isDebug is true, a long toast on the UI thread shows the rejection. In
                    // every mode the rejection is tracked with -1001 and logged at debug level,
                    // and the method returns without throwing.
                    if (isDebug) {
                        ThreadUtil.postToUiThread(Runnable {
                            Toast.makeText(appContext, errLog, Toast.LENGTH_LONG).show()
                        })
                    }
                    DslRenderErrorMonitor.track(type, "", -1001, errLog)
                    Logger.logDebug(TAG) { errLog }
                    return
                }
                //2.正常注册组件
                if (!_internalFactories.containsKey(type)) {
                    // Copy, modify, then swap in an immutable map, so readers holding the old
                    // reference never see a partly updated map.
                    val newFactories = _internalFactories.toMutableMap()
                    newFactories[type] = klass
                    _internalFactories = newFactories.toMap()
                    // The opt-support mark is added only for new registrations. A no-op
                    // re-registration with supportCanvasNodeOpt true does not add it.
                    if (supportCanvasNodeOpt) {
                        CanvasNodeOptSupportChecker.addComponent(type)
                    }
                }
            }
        } catch (throwable: Throwable) {
            // With isDebug the exception propagates to the caller. Otherwise it is logged, tracked
            // with code -1019 and swallowed.
            if (isDebug) {
                throw throwable
            }
            //非调试模式下不抛出
            val errLog =
                "registerComponent failed: type=$type, class=${klass.java.name}, error=${throwable.message}"
            Logger.logError(TAG, throwable = throwable) { errLog }
            DslRenderErrorMonitor.track(-1019, errLog, throwable)
        }
    }

    // @Synchronized locks on this, the monitor shared with registerActionHandler. A new name is
    // stored; the same function under the same name is stored again with no change; a different
    // function under an existing name is not stored. The rejection is shown only as a toast when
    // isDebug is true, and unlike registerComponent it is neither logged nor tracked.
    @Synchronized
    @TryCatchReviewed
    fun registerEvalFunction(funcName: String, function: DslEvalFunction) {
        try {
            if (customEvalFunction.containsKey(funcName) && customEvalFunction[funcName] != function) {
                // 已注册Eval函数不允许覆盖
                val errLog = "registerEvalFunction failed: duplicated $funcName"
                if (isDebug) {
                    ThreadUtil.postToUiThread(Runnable {
                        Toast.makeText(appContext, errLog, Toast.LENGTH_LONG).show()
                    })
                }
            } else {
                customEvalFunction[funcName] = function
            }
        } catch (throwable: Throwable) {
            // Follows the same debug rule as registerComponent: rethrow when isDebug is true,
            // otherwise only log, with no tracking.
            if (isDebug) {
                throw throwable
            }
            //非调试模式下不抛出
            val errLog =
                "registerEvalFunction failed: funcName=$funcName, error=${throwable.message}"
            Logger.logError(TAG, throwable = throwable) { errLog }
        }
    }

    /**
     * 每次调用都创建新的下载器
     */
    internal fun newTemplateDownloader() = templateDownloader()

}
