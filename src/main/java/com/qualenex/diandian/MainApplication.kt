/*
 * Boots the app process in stages. attachBaseContext marks the cold start, applies the build
 * config and sets up safe mode. onCreate then initializes what every process needs and stops early
 * unless Settings.isShowUserPrivacy() is true. When it is true, initOnCreate runs a long ordered
 * chain of SDK setup in the main process only, ending by handing lottie, React Native/WebView, NQE
 * and DSL setup to DeferredTaskScheduler, and AppPreloader.preloadAll runs afterwards. processName
 * is read once at construction and reused by every isMainProcess check.
 */
package com.qualenex.diandian

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable

import androidx.appcompat.app.AppCompatDelegate

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.qualenex.common.LongLinkApp
import com.qualenex.common.SentryApplication
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.apmtracker.APMTrackerInitializer
import com.qualenex.common.configs.ConfigInit
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.epx.ExpInitHelper
import com.qualenex.common.log.XHSLogHelper
import com.qualenex.common.login.XhsLoginApp
import com.qualenex.common.net.NetworkListener
import com.qualenex.common.robust.XYRobustManager
import com.qualenex.common.thread.LightExecutorInit
import com.qualenex.common.tracker.UBATrackerInitializer
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.upload.UploaderInit
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bridge.DotsHorizonBridge
import com.qualenex.diandian.config.InitBuildConfig
import com.qualenex.diandian.deferred.DeferredTaskScheduler
import com.qualenex.diandian.guard.ActivityInitDispatcher
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.guard.DslRestoreInterceptor
import com.qualenex.diandian.guard.RnInitGuard
import com.qualenex.diandian.guard.RnRestoreInterceptor
import com.qualenex.diandian.guard.WebViewInitGuard
import com.qualenex.diandian.guard.WebViewRestoreInterceptor
import com.qualenex.diandian.model.ThemeMode
import com.qualenex.diandian.net.SkynetInitiator
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.preload.AppPreloader
import com.qualenex.diandian.reactnative.ReactNativeInit
import com.qualenex.diandian.reactnative.RebekaDotsRNModule
import com.qualenex.diandian.report.FmpReport
import com.qualenex.diandian.report.FrescoImageLoadReporter
import com.qualenex.diandian.safemode.SafeModeHelper
import com.qualenex.diandian.security.SecurityHelper
import com.qualenex.diandian.session.SessionModelInitHelper
import com.qualenex.diandian.utils.PermissionManager
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.lib_webview.WebViewCoreManager
import com.qualenex.lib_webview.WebViewRouterInitializer
import com.qualenex.lib_webview.bridge.XhsWebViewBridgeV3
import com.qualenex.loading.LottiePreloader
import com.qualenex.safemode.SafeModeManager
import com.lorvodex.component.Component
import com.lorvodex.component.Config
import com.lorvodex.devicekit.net.IApiManager
import com.lorvodex.devicekit.staticdevice.StaticDevice
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarThemeSwitchStateHolder
import com.lorvodex.dot_agent_page.manager.DotsFatigueUsage
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLifecycleGuard
import com.lorvodex.dots.host.RebekaDotsHost
import com.lorvodex.download.downloader.PRDownloader
import com.lorvodex.download.downloader.PRDownloaderConfig
import com.lorvodex.push.PushManager
import com.lorvodex.push.RouteRewriteManager
import com.lorvodex.redmap.MapInit
import com.lorvodex.rednqe.RedNQEUtils
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.rn.common.utils.device.DeviceInfoContainer
import com.lorvodex.skynet.utils.applySkynetConfig
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.OnXYUtilsCallbackListener
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PaySdkConfig
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xhs.xylog.XyLogUtils
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xywebview.interfaces.XYWebViewExtension
import com.lorvodex.xywebview.interfaces.XYWebViewExtensionFactory

import io.sentry.android.core.performance.AppStartMetrics

import okhttp3.OkHttpClient

import org.koin.core.context.GlobalContext

class MainApplication : Application() {

    /**
     * Epoch millis of the latest onForeground; onBackground subtracts it to get one foreground
     * stay, e.g. foreground at 1_000_000 and background at 1_045_000 reports 45_000 ms. It starts
     * at 0 and is stamped before the privacy check, so it is refreshed even while reporting is
     * skipped.
     */
    private var foregroundTimeMillis = 0L
    /**
     * Assigned during construction, so it is already set when attachBaseContext calls
     * isMainProcess().
     */
    private val processName = XyLogUtils.getProcessName()
    /**
     * Registered in onCreate in every process and before the privacy check; both callbacks always
     * log, but push registration, NQE resume/pause and stay-time reporting happen only when
     * Settings.isShowUserPrivacy() is true.
     */
    private val appStatusListener = object : XYUtilsCenter.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            XHSLog.infoAppLog(TAG, "onForeground: 当前进程: $activity")
            foregroundTimeMillis = System.currentTimeMillis()
            if (!Settings.isShowUserPrivacy()) {
                return
            }
            PushManager.registerId()
            RedNQEUtils.resumeNQE()
        }

        override fun onBackground() {
            XHSLog.infoAppLog(TAG, "onBackground: 当前进程: $processName")
            if (!Settings.isShowUserPrivacy()) {
                return
            }
            UBATrackerUtils.userSingleStayTime(System.currentTimeMillis() - foregroundTimeMillis)
            RedNQEUtils.pauseNQE()
        }
    }

    /**
     * Runs before onCreate, so the cold-start mark taken here covers all later initialization, and
     * safe mode with Robust is prepared before any onCreate work, using the main-process flag
     * derived from processName.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // 记录冷启动时间
        FmpReport.markColdStart()
        // 应用编译期配置
        InitBuildConfig.apply()
        // 初始化安全模式与 Robust
        SafeModeHelper.initSafeModeWithRobust(this, false, isMainProcess())
    }

    override fun onCreate() {
        // Start metrics bracket onCreate: this call precedes super.onCreate(), and
        // onApplicationPostCreate is called on both exit paths below, so the end mark is recorded
        // whether or not the full init chain runs.
        AppStartMetrics.onApplicationCreate(this)
        super.onCreate()
        // Component, key-value storage, Fresco, Koin, night mode and the utility center are set up
        // in every process and before the privacy check, so they exist even when initOnCreate is
        // skipped.
        initComponent()
        XhsKV.init(this, false)
        if (isMainProcess()) {
            Settings.initializeXhsConversationGuideState(this)
        }
        // The guard skips a second Fresco.initialize; FrescoImageLoadReporter is attached as a
        // request listener here, but FrescoImageLoadReporter.enable() is only called later in
        // initOnCreate.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(
                this,
                ImagePipelineConfig.newBuilder(this)
                    .setRequestListeners(setOf(FrescoImageLoadReporter))
                    .build()
            )
        }
        // 启动 Koin
        GlobalContext.startKoin {
        }
        // Sets AppCompat's default night mode from the saved ThemeMode before any Activity is
        // created; later system changes are handled in onConfigurationChanged.
        applyNightMode()
        initXyUtil()
        DotsPrivateConversationLifecycleGuard.register(this)
        InputBarThemeSwitchStateHolder.install(this)
        AppUtils.registerAppStatusChangedListener(this, appStatusListener)

        // Without the privacy flag the app stops here: no SDK chain, no deferred tasks and no
        // preloading, though the post-create metric is still recorded before returning.
        if (!Settings.isShowUserPrivacy()) {
            AppStartMetrics.onApplicationPostCreate(this)
            return
        }
        // initOnCreate returns at once outside the main process, yet AppPreloader.preloadAll below
        // still runs in any process that passes the privacy check.
        initOnCreate()
        // 启动预加载
        AppPreloader.preloadAll()
        AppStartMetrics.onApplicationPostCreate(this)
    }

    private fun initComponent() {
        val config = Config.newBuilder(this).build()
        Component.init(false, config)
        WebViewRouterInitializer.init()
    }

    private fun initXyUtil() {
        // XYUtilsCenter is initialized before its callback is installed; drawable and colour
        // lookups go to SkinResourcesUtils, which resolves by resource id only and ignores the
        // passed context, and the channel is always reported as "release".
        XYUtilsCenter.init(this)
        XYUtilsCenter.setCallbackListener(object : OnXYUtilsCallbackListener {
            override fun getDrawable2(context: Context, id: Int): Drawable {
                return SkinResourcesUtils.getSkinDrawable(id)
            }

            override fun getColor(context: Context, id: Int): Int {
                return SkinResourcesUtils.getSkinColor(id)
            }

            override fun getAppId(): String {
                return ""
            }

            override fun getChannel(): String {
                return "release"
            }
        })
    }

    private fun initDeviceKit() {
        // Any Exception from StaticDevice.initialize is logged and swallowed, so a device kit
        // failure does not stop the steps that follow it in initOnCreate (advertising, login, push
        // and the rest).
        try {
            StaticDevice.initialize(
                context = this,
                needForceUpdateLevel = false,
                iApiManager = object : IApiManager {
                    override fun <T> createEdithService(clazz: Class<T>): T {
                        return RebekaApi.getEdithApi(clazz)
                    }

                    override fun <T> createJarvisService(clazz: Class<T>): T {
                        return RebekaApi.getJarvisApi(clazz)
                    }
                },
                updateCallback = { level, isNewValue ->
                    XHSLog.infoAppLog(TAG, "initDeviceKit: level=$level, isNewValue=$isNewValue")
                },
            )
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "initDeviceKit: 初始化失败", e)
        }
    }

    /**
     * Runs as the deferred "DynamicTasks" task. Each guard is marked only after its own setup
     * calls return: RnInitGuard after ReactNativeInit, WebViewInitGuard after core config, boot
     * start and bridge registration, so an exception before a mark leaves that guard unmarked.
     */
    private fun initReactAndWebView() {
        MapInit.init(this, false, false)
        ReactNativeInit.initReactNative(this)
        RnInitGuard.markInitialized()
        WebViewCoreManager.loadCoreConfig()
        WebViewCoreManager.startAfterBoot()
        initWebViewBridge()
        WebViewInitGuard.markInitialized()
    }

    private fun initLottie() {
        LottiePreloader.init(applicationContext)
    }

    /**
     * Runs as the deferred "NQE" task: the native library is loaded first, then a callback that
     * discards every native log line is installed, and only then is NQE initialized; the app
     * status listener calls resumeNQE and pauseNQE independently of this task.
     */
    private fun initNqe() {
        val webView = RedNQEUtils
        webView.loadNQELibrary()
        webView.setNativeLogCallback(object : RedNQEUtils.NativeLogCallback {
            override fun onLogOutput(type: Int, tag: String, log: String) {
                // native 日志不输出
            }
        })
        webView.initNQE()
    }

    private fun initWebViewBridge() {
        // The factory lambda builds a new XhsWebViewBridgeV3 each time it is invoked rather than
        // sharing one instance.
        XYWebViewExtension.xyWebViewExtensionFactory =
            XYWebViewExtensionFactory.Build()
                .setXYWebViewBridgeV3Create {
                    XhsWebViewBridgeV3()
                }
                .build()
        // Registers DotsHorizonBridge under the key "main"; the bridge object is produced by the
        // lambda, not created here.
        XhsCustomBridgeManager.registerBridge(
            "main",
            bridge = {
                DotsHorizonBridge()
            },
        )
    }

    private fun initDownloader(context: Context) {
        // applySkynetConfig is applied to the builder before build(), and the resulting client is
        // handed to PRDownloader with its database option turned off.
        val builder = OkHttpClient.Builder().applySkynetConfig()

        val prDownloaderConfig = PRDownloaderConfig.createBuilder()
            .setDatabaseEnabled(false)
            .setOkHttpClient(builder.build())
            .build()
        PRDownloader.initialize(context, prDownloaderConfig)
    }

    private fun applyNightMode() {
        when (Settings.getThemeMode()) {
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    private fun initSkinAndTheme(context: Context) {
        // The skin config forces light mode and is registered through SkinConfig.initConfig before
        // ThemeManager.applySkinTheme runs.
        val skinConfig = SkinConfig.SkinConfigBuilder()
            .setAppContext(context)
            .setForceLightMode(true)
            .returnSelf()
        SkinConfig.initConfig(skinConfig)
        ThemeManager.applySkinTheme(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // With a fixed LIGHT or DARK choice only the application UI mode is re-synced; only under
        // SYSTEM is the skin theme reapplied, e.g. a system switch to dark while DARK is saved
        // leads to a sync only.
        if (Settings.getThemeMode() != ThemeMode.SYSTEM) {
            ThemeManager.syncApplicationUiMode(this)
            return
        }
        ThemeManager.applySkinTheme(this)
    }

    /**
     * The comparison is exact, so a secondary process whose name adds a suffix after the package
     * name returns false; that makes initOnCreate a no-op there and sets the main-process flag
     * passed to safe mode and Robust.
     */
    private fun isMainProcess(): Boolean {
        return processName == "com.qualenex.diandian"
    }

    private fun initPermissions() {
        ///初始化权限框架
        PermissionManager.init()
    }

    /**
     * 注册Activity生命周期拦截器
     *
     * 在此处集中注册SDK的进程恢复拦截器
     */
    private fun registerActivityInterceptors() {
        // The three restore interceptors are registered before createLifecycleCallbacks builds the
        // callbacks installed on this application.
        val dispatcher = ActivityInitDispatcher
        dispatcher.register(RnRestoreInterceptor)
        dispatcher.register(WebViewRestoreInterceptor)
        dispatcher.register(DslRestoreInterceptor)
        registerActivityLifecycleCallbacks(dispatcher.createLifecycleCallbacks())
    }

    /**
     * 延迟 3 秒执行非首屏依赖项的初始化。
     */
    private fun schedule() {
        // Each task is tied to a business key. The DSL task runs only when its switch key enables
        // it. A deferred task runs at the latest 3_000 ms after schedule() is called.
        DeferredTaskScheduler
            .register(name = "LoadingComponent", switchKey = "android_defer_loading_task") { initLottie() }
            .register(name = "DynamicTasks", switchKey = "android_defer_dynamic_tasks_v2") { initReactAndWebView() }
            .register(name = "NQE", switchKey = "android_defer_nqe_task") { initNqe() }
            .registerWithSwitch(
                name = "DSL",
                switchKey = "android_defer_dsl_switch"
            ) { DslInitGuard.initialize(this) }
            .start(defaultTimeoutMs = 3_000L)
    }

    /**
     * Public entry point; isFirstAgree defaults to false and is used only by
     * SessionModelInitHelper.initSession. The steps are called in sequence, with four tasks handed
     * to DeferredTaskScheduler at the end.
     */
    fun initOnCreate(isFirstAgree: Boolean = false) {
        XHSLog.infoAppLog(TAG, "initOnCreate: 当前进程: $processName")
        // Only the log above runs outside the main process; everything below, including the
        // deferred tasks, is skipped there.
        if (!isMainProcess())
            return
        //注册Activity生命周期拦截器
        registerActivityInterceptors()
        initPermissions()
        ServiceLoader.registerHost(this)
        //初始化主题
        ThemeManager.initTheme()
        ThemeManager.syncApplicationUiMode(this)
        //初始化皮肤
        initSkinAndTheme(this)
        //初始化log
        XHSLogHelper.initLog(this)
        //初始化网络
        NetworkConstant.setupNetworkEnv()
        // 初始化 Sentry 动态化监控
        SentryApplication.initSentry(this)
        // 初始化长连接
        LongLinkApp.initLongLink(this, platformProvider = {
            DeviceInfoContainer.getSavedDeviceType()
        })
        //初始化SkyNet
        SkynetInitiator.initialize()
        //初始化Toast
        CommonToast.config()

        NetworkListener.getInstance().init(this)

        // 初始化远程配置 SDK
        ConfigInit.init(this)
        // 注册疲劳度功能
        DotsFatigueUsage.register(this)
        //初始化路由重写
        RouteRewriteManager.start()
        //加载应用配置
        ConfigInit.loadAppConfig()
        //刷新安全模式开关
        SafeModeManager.setPrivacyPolicyGranted(this, true)
        // Privacy consent is recorded as granted just above, and the safe-mode switch is synced
        // only after ConfigInit.init and ConfigInit.loadAppConfig have been called.
        SafeModeHelper.syncSwitchFromConfig(this)
        // 初始化支付 SDK 全局配置
        PaymentManager.config = PaySdkConfig(
            wxAppId = "WX_APP_ID_PLACEHOLDER",
            payOrderUrl = "/api/store/ts/dtos/pay",
        )
        // AB setup is called after the remote config calls and before the tracker, session and APM
        // steps below.
        ExpInitHelper.initXhsAB(this)
        //初始化埋点
        UBATrackerInitializer.init(this, false)
        // Fresco 图片加载埋点
        FrescoImageLoadReporter.enable()
        //初始化会话模块状态
        SessionModelInitHelper.initSession(this, isFirstAgree)
        //初始化apm轻量采集
        APMTrackerInitializer.initApmLiteIfEnabled(this)
        // 初始化页面卡顿监控
        com.qualenex.common.fluency.FpsMonitorInitializer.install(
            application = this,
            enableMonitor = com.qualenex.common.config.CommonConfig.enableFluencyMonitor,
            enableHud = false
        )
        // 统一媒体上传 SDK 初始化
        UploaderInit.init()

        // 初始化轻量级线程池
        LightExecutorInit.init()

        //初始化base补丁
        XHSLog.errorAppLog("dian-RobustHotfix", "MainApplication start robust start")
        // Robust is started with the main-process flag; the two error-level logs bracket the call,
        // so a start line without its end line in the log shows that start did not return.
        XYRobustManager.start(this, isMainProcess())
        XHSLog.errorAppLog("dian-RobustHotfix", "MainApplication start robust end")
        //初始化DeviceKit
        initDeviceKit()
        // 初始化广告 SDK，非懒加载模式时立即初始化
        val advertiseApp = AdvertiseApplication
        // The advertising certificate is initialized here only when lazy init is disabled;
        // otherwise this step is skipped.
        if (!advertiseApp.isLazyInitEnabled()) {
            advertiseApp.initCert(this)
        }
        //初始化登录模块
        XhsLoginApp.init()
        //初始化推送
        PushManager.initPush(this)

        // 初始化安全 SDK
        SecurityHelper.init(this)
        // 注册 FMP 耗时监控的 Activity 生命周期回调
        FmpReport.installFmpLifecycleCallbacks(this)
        // Comes after SkynetInitiator.initialize above, so applySkynetConfig in initDownloader
        // runs once SkyNet has been set up.
        initDownloader(this)
        //初始化 Dots SDK
        RebekaDotsHost.initialize(
            context = this,
            inAppDebug = false,
            rn = RebekaDotsRNModule
        )

        // Called last, so the four deferred tasks are registered only after every step above has
        // run; the DSL task goes through registerWithSwitch, unlike the other three.
        schedule()
    }

    companion object {
        private const val TAG = "dian-MainApplication"
    }

}
