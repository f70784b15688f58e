/*
 * Drives a non-system WebView core from configuration through download, install and
 * pre-initialization. startAfterBoot starts two independent paths: a 5-second main-thread delay
 * that leads to preInitCore, and an IO task that runs the install check. The install check runs
 * one of two chains. If the core file exists, it goes to installCore2. If not, it goes to
 * startCoreDownload, then downloadListener, then installCore2. installListener then schedules
 * preInitCore. The `installing` flag admits one check chain at a time. Listeners write
 * configStatus as a progress record. loadCoreConfig must assign config before preInitCore or
 * InitCoreByBiz2 run, since both dereference it with `!!`.
 */
package com.qualenex.lib_webview

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.qualenex.common.downloader.XYDownloader
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.lib_webview.interface_.IHybridSpiCallback
import com.qualenex.lib_webview.r1.R1CodeCache
import com.lorvodex.configcenter.ConfigCallback
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.ProcessUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV2
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.api.WebViewCoreType
import com.lorvodex.xywebview.webview.core.CoreDownloader
import com.lorvodex.xywebview.webview.core.CoreInjectAPI
import com.lorvodex.xywebview.webview.core.DownloadCoreScene
import com.lorvodex.xywebview.webview.core.WebViewCoreConfig
import com.lorvodex.xywebview.webview.core.WebViewCoreContext
import com.lorvodex.xywebview.webview.core.WebViewCoreDownloadListener
import com.lorvodex.xywebview.webview.core.WebViewCoreInstallListener
import com.lorvodex.xywebview.webview.core.WebViewCoreLoadListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Singleton state is touched from the main thread, IO executor tasks and listener callbacks; of
 * the plain fields only initStatus, configStatus and initScene are volatile, and installing is
 * atomic.
 */
object WebViewCoreManager {
    /**
     * 是否正在进行内核安装检查的标志位
     */
    private val installing = AtomicBoolean(false)
    // WebViewCoreConfig
    var config: WebViewCoreConfig? = null
    // WebViewCoreContext
    private var context: WebViewCoreContext? = null
    // 内核的文件是否下载到本地
    private var coreDownloaded = false
    //内核初始化流程
    @Volatile
    private var initStatus: String = "not_finished"

    //内核状态
    private var coreState: String = "unknown"
    /**
     * Holds a step name plus the core type, such as "in_init_<type>", "pre_init_success_<type>",
     * "init_failed_<type>" or "not_installed_<type>"; the last writer wins, so a successful init
     * turns "in_init_X" into "pre_init_success_X".
     */
    @Volatile
    var configStatus: String = "not_config"



    /**
     * Set from preInitCore when its scene is non-null, and from InitCoreByBiz2 from its trigger;
     * it keeps "default" until one of them runs.
     */
    @Volatile
    var initScene: String = "default"
    /**
     * 开机后5s，触发内核初始化流程
     */
    private fun scheduleHomeFeedDelay() {
        // The delay is 5000 ms on the main thread; initAfterDelay only records status and hands
        // the real work to an IO task through preInitCore.
        LightExecutor.postDelayedOnMain({ initAfterDelay()}, 5000L)
    }

    /**
     * 开机后，触发内核安装检查流程流程
     */
    private fun scheduleInstallCheck() {
        // The same task name is reused after config changes; overlap is prevented by the
        // compareAndSet in runCheckCoreInstall, not by the executor.
        LightExecutor.submitNamedFunctionShortIo("install_r1_check") {
            runCheckCoreInstall()
        }
    }

    /**
     * 内核初始化成功、失败回调
     */
    private val loadListener: WebViewCoreLoadListener = object : WebViewCoreLoadListener {
        override fun onCoreInitSuccess(costMs: Long) {
            // A load report for the system core type changes nothing: no status, no debug toggle
            // and no code cache.
            if (WebViewCoreContext.core().type != WebViewCoreType.SYSTEM.type) {
                XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG", "内核preInit成功! 耗时: ${costMs}ms ${WebViewCoreContext.core().type}")
                configStatus = "pre_init_success_${WebViewCoreContext.core().type}"
                // The developer KV switch is read on every success, and only the exact string
                // "true" enables content debugging.
                if (XhsKV2.create(XYUtilsCenter.getApp()).getString("dev_chrome_debug", "false") == "true") {
                    XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG", "set ${WebViewCoreContext.core().type} chrome debug enable!")
                    IXYWebView.setWebContentsDebuggingEnabled(true)
                }
                // Code cache generation starts only once a non-system core has loaded.
                R1CodeCache.generateCodeCacheAfterLoadCore()
            }
        }

        override fun onCoreInitFailed(throwable: Throwable?) {
            XHSLog.errorAppLogWithThrowable("dian-WEBVIEW_CORE_LOG","${WebViewCoreContext.core().type}内核初始化失败！ ${throwable?.message}",throwable)
            // Overwrites the "in_init_" status that preInitCore wrote before calling initCore.
            configStatus = "init_failed_${WebViewCoreContext.core().type}"
        }
    }

    /**
     * A single shared instance holds at most one pending SPI callback; a later setCallback
     * replaces an earlier one that has not been answered yet.
     */
    private val loadListenerForSpi: WebViewCoreLoadListenerForSpi = WebViewCoreLoadListenerForSpi()
    private class WebViewCoreLoadListenerForSpi : WebViewCoreLoadListener{
        private var callback: IHybridSpiCallback? = null
        //回调结构
        // 定义一个用于存储结果的 Bundle
        private val resultBundle = Bundle()

        // Success reports result 1 and failure reports -1, and the callback is then cleared, so
        // each registered callback hears at most once; when the core is the system type, nothing
        // is sent and the callback stays pending.
        override fun onCoreInitSuccess(costMs: Long) {
            if (WebViewCoreContext.core().type != WebViewCoreType.SYSTEM.type) {
                XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG", "内核preInit成功! 耗时: ${costMs}ms ${WebViewCoreContext.core().type}")
                // The same Bundle is reused for every report, so the "result" key is overwritten
                // each time rather than accumulated.
                resultBundle.putInt("result", 1)
                callback?.onHybridResult(resultBundle)
                callback = null
                configStatus = "pre_init_success_${WebViewCoreContext.core().type}"
                if (XhsKV2.create(XYUtilsCenter.getApp()).getString("dev_chrome_debug", "false") == "true") {
                    XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG", "set ${WebViewCoreContext.core().type} chrome debug enable!")
                    IXYWebView.setWebContentsDebuggingEnabled(true)
                }
                R1CodeCache.generateCodeCacheAfterLoadCore()
            }
        }

        override fun onCoreInitFailed(throwable: Throwable?) {
            XHSLog.errorAppLogWithThrowable("dian-WEBVIEW_CORE_LOG","由spi触发${WebViewCoreContext.core().type}内核初始化失败！${throwable?.message}",throwable)

            //错误码填充
            configStatus = "init_failed_${WebViewCoreContext.core().type}"

            resultBundle.putInt("result",-1)
            callback?.onHybridResult(resultBundle)
            callback = null

        }

        fun setCallback(callback: IHybridSpiCallback?) {
            this.callback = callback
        }

    }

    /**
     * 内核安装、安装成功回调、失败回调
     */
    private val installListener: WebViewCoreInstallListener = object : WebViewCoreInstallListener {
        override fun onCoreInstalled() {
            XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG","${WebViewCoreContext.core().type}内核安装成功！")

            // The gate is released before preInit is scheduled, so a config-change check can begin
            // while initialization is still pending.
            installing.set(false)
            // preInitCore is not called directly but queued through LightExecutor's idle-handler
            // function; it then moves its own work onto IO.
            LightExecutor.addIdleHandlerFunction {
                preInitCore("init_after_install_success")
            }
        }

        override fun onCoreInstalledFailed(throwable: Throwable?) {
            XHSLog.errorAppLogWithThrowable("dian-WEBVIEW_CORE_LOG","${WebViewCoreContext.core().type}内核安装失败！ ${throwable?.message}",throwable)
            installing.set(false)
        }
    }

    /**
     * 内核下载成功、失败回调
     */
    private val downloadListener: WebViewCoreDownloadListener = object : WebViewCoreDownloadListener {
        // Download success goes straight to installation, and the installing gate stays set until
        // installListener answers.
        override fun onCoreDownloadSuccess(downloadFile: File) {
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "下载${WebViewCoreContext.core().type}内核成功！")
            installCore2()
        }

        override fun onCoreDownloadFailed(t: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-WEBVIEW_CORE_LOG", "${WebViewCoreContext.core().type}内核下载失败！ ${t.message}", t)
            // Releasing the gate on download failure lets a later trigger, such as a config
            // update, retry the whole check.
            installing.set(false)
        }
    }

    /**
     * Start thread to check whether to get core or not
     */
    fun startAfterBoot() {
        //开机后5s，触发内核初始化流程
        scheduleHomeFeedDelay()
        //开机后，触发内核安装检查流程：检查内核是否安装，未安装则触发安装或下载
        scheduleInstallCheck()
    }

    /**
     * 开机后，触发内核安装检查流程：检查内核是否安装，未安装则触发安装或下载
     * 同一时间只允许一个检查流程进行。
     */
   private  fun runCheckCoreInstall() {
        // The first caller flips false to true and proceeds; any caller arriving while it is still
        // true gets false back, logs and returns without checking.
        if (!installing.compareAndSet(false, true)) {
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "正在进行r1内核的安装检查流程，忽略本次触发")
            return
        }
        // Once the gate is taken, checkCoreInstall or one of the listeners it leads to must reset
        // it, or every later check is ignored.
        checkCoreInstall()
    }

    /**
     * 拉取内核配置，初始化内核上下文并监听配置变更
     */
    fun loadCoreConfig() {
        // The developer switch defaults to "true"; any other value returns early, leaving config
        // null and no context built.
        val developMode = XhsKV2.create(XYUtilsCenter.getApp()).getString("dev_use_red_core", "true")
        if (developMode != "true") {
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "自研内核被开发者后门主动关闭")
            return
        }
        config = RedWebViewCoreExp.getWebViewCoreConfig()
        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "内核信息相关配置已经拉取到")

        // config is assigned first because initWebViewCoreContext reads it and passes `config!!`
        // to obtainContextByConfig.
        initWebViewCoreContext()
        //监听配置变更
        listenWebViewCoreConfig()
    }

    /**
     * 初始化内核上下文（WebViewCoreContext）
     * 配置变更后重新执行
     */
    private fun initWebViewCoreContext() {

        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "初始化内核相关context，做全局配置")
        WebViewCoreContext.debugMode(false)

        //按内核类型做全局配置
        config?.apply {
            // Only a non-system core that has not finished init is marked "not_pre_init_"; for the
            // system type configStatus is left as it was.
            if (type != WebViewCoreType.SYSTEM.type && !WebViewCoreContext.core().isCoreInitSuccess()) {
                configStatus = "not_pre_init_${type}"
            }
            // Here the type is compared with the literal "sys"; debugging for other core types is
            // enabled in the load listeners after init succeeds.
            if (type == "sys") {
                if (XhsKV2.create(XYUtilsCenter.getApp()).getString("dev_chrome_debug", "false") == "true") {
                    XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "set sys chrome debug enable!")
                    IXYWebView.setWebContentsDebuggingEnabled(true)
                }
            }
            // Red内核时初始化R1扩展
            if (type == WebViewCoreType.RED_CORE.type) {
                // The R1 extension is set up only for the RED_CORE type, and init runs before
                // disableAutoR1Core.
                R1ExtensionInitial.init()
                R1ExtensionInitial.disableAutoR1Core()
            }
        }
        //初始化ctx
        context = WebViewCoreContext.obtainContextByConfig(XYUtilsCenter.getApp(), config!!)
            .apply {
                //注入内核文件下载方式
                this?.setDownloader(object : CoreDownloader {
                    // Downloads requested through this context are routed to downloadCore, so its
                    // network check and logging apply to them.
                    override fun download(
                        downloadUrl: String,
                        md5: String?,
                        downloadTargetFile: File,
                        listener: WebViewCoreDownloadListener?,
                        scene: DownloadCoreScene?
                    ) {
                        XHSLog.infoAppLog(
                            "dian-WEBVIEW_CORE_LOG",
                            "CoreDownloader download"
                        )

                        downloadCore(
                            downloadUrl,
                            md5,
                            downloadTargetFile,
                            listener,
                            scene
                        )
                    }
                })
                //注入日志方式
                this?.setInjectAPI(object : CoreInjectAPI {
                    override fun onLogCreated(tag: String,logLevel: Int, message: String,tr: Throwable ?) {
                        // Level 1 maps to debug, 2 to info and 3 to error with the throwable; any
                        // other level is dropped, and tr is used only at level 3.
                        when (logLevel) {
                            1 -> {
                                XHSLog.debugAppLog(tag, message)
                            }
                            2 -> {
                                XHSLog.infoAppLog(tag, message)
                            }
                            3 -> {
                                XHSLog.errorAppLogWithThrowable(tag, message,tr)
                            }
                        }
                    }
                })
            }
    }

    /**
     * 监听配置变更
     */
    private fun listenWebViewCoreConfig() {
        // The callback is registered only when the remote switch is true, with false as the
        // default; each call to loadCoreConfig while it is on registers another callback.
        if (defaultCenter.getValueNotNull<Boolean>("r1_listen_switch_callback", object : TypeToken<Boolean>() {}.type, false)) {
            defaultCenter.registerConfigCallback(object : ConfigCallback {
                override fun onSuccess() {
                    //重置config
                    XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "switch配置更新，重置r1的配置")
                    // Each config update re-reads config, rebuilds the context on the callback's
                    // thread, and then queues an install recheck on IO.
                    config = RedWebViewCoreExp.getWebViewCoreConfig()
                    //更新后重新初始化内核上下文
                    initWebViewCoreContext()

                    //线程：io
                    LightExecutor.submitNamedFunctionShortIo("install_r1_check") {
                        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "重置r1的配置后，触发异步检查r1安装的逻辑")
                        runCheckCoreInstall()
                    }

                }

                // A config error is ignored, so the previous config and context stay in effect.
                override fun onError(throwable: Throwable) {

                }
            })
        }
    }


    /**
     * 触发初始化内核
     */
    fun preInitCore(scene: String?) {
        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "initCore: scene:$scene")
        //是否开启自研内核
        val developMode = XhsKV2.create(XYUtilsCenter.getApp()).getString("dev_use_red_core", "true")
        // The developer switch is checked on the caller's thread, before any IO task is queued.
        if (developMode != "true") {
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "自研内核被开发者后门主动关闭")
            return
        }

        LightExecutor.submitNamedFunctionShortIo("preInit_red_core") {
            //非系统内核已初始化成功时，忽略本次触发
            if (WebViewCoreContext.core().type != WebViewCoreType.SYSTEM.type   && WebViewCoreContext.core().isCoreInitSuccess()) {
                // A non-system core that has already initialized makes every further trigger a
                // no-op, whatever its scene.
                XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "忽略本次由${scene}触发的${WebViewCoreContext.core().type}内核初始化")
                return@submitNamedFunctionShortIo
            }

            // This throws if loadCoreConfig never assigned config, for example when the developer
            // switch was off.
            val ctx = WebViewCoreContext.obtainContextByConfig(XYUtilsCenter.getApp(), config!!)
            if (scene != null) {
                initScene = scene
            }
            //内核还没安装，直接返回
            if (!ctx.isCoreInstalled()) {
                XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "内核尚未安装！忽略本次由${scene}触发的${WebViewCoreContext.core().type}内核初始化")
                configStatus = "not_installed_${WebViewCoreContext.core().type}"
                return@submitNamedFunctionShortIo
            }
            //预初始化内核
            if (WebViewCoreContext.core().type != WebViewCoreType.SYSTEM.type &&
                WebViewCoreContext.core().state != 1) {
                //非主进程需要设置独立的数据目录后缀
                val currentName = ProcessUtils.getCurrentProcessName()
                // Any process whose name differs from "com.example.app" gets its own name as the
                // data directory suffix; for example, "com.example.app:web" gets ":web" appended
                // as "com.example.app:web".
                if (currentName != null && currentName != "com.example.app") {
                    WebViewCoreContext.core().setDataDirectorySuffix(currentName)
                }
                // "in_init_" is written only for a non-system core whose state is not 1; initCore
                // below runs in every case that reaches it.
                configStatus = "in_init_${WebViewCoreContext.core().type}"
            }
            ctx.initCore(loadListener)

        }
    }

    /**
     *  检测是否需要安装r1内核 ，未安装则尝试安装
     */
    private fun checkCoreInstall() {
        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "开始检查${WebViewCoreContext.core().type}内核是否需要安装/更新!")
        // An installed core ends the chain here, so the gate must be released on this path.
        if (WebViewCoreContext.core().isCoreInstalled()) {
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "${WebViewCoreContext.core().type}内核当前已经是最新版本且安装完毕")
            installing.set(false)
            return
        }
        //检测下载的r1包是否存在
        if (WebViewCoreContext.core().isCoreFileDownloaded()) {
            // Installing is long-running, so it goes to the long IO pool; the gate stays held
            // until installListener reports.
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "触发安装${WebViewCoreContext.core().type}内核!")
            //io
            LightExecutor.submitNamedFunctionLongIo("install_r1_core"
            ) {
                //耗时安装操作。
                installCore2()
            }
        } else {
            // A missing file leads to a download, whose listener continues to installCore2 or
            // releases the gate.
            XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "触发下载${WebViewCoreContext.core().type}内核! 距离冷起时间: ")
            //download
            startCoreDownload()
        }
    }

     fun initAfterDelay() {
         // This status is written before preInitCore and is usually overwritten by the steps it
         // reaches.
         configStatus = "home_feed_delay_ready_${WebViewCoreContext.core().type}"
         preInitCore("boot_discrete_delay_5000")
    }

    /**
     *
     * 自研内核下载，参数：
     * @param downloadUrl 下载url
     * @param md5  md5
     * @param downloadTargetFile 下载文件的最终路径
     * @param listener 下载状态监听器
     */
    fun downloadCore(
        downloadUrl: String,
        md5: String?,
        downloadTargetFile: File,
        listener: WebViewCoreDownloadListener?, scene: DownloadCoreScene?
    ) {
        // On a non-WiFi network only the MP scene may download. This return reports a failure to the listener.
        if (NetworkUtils.getNetType() != NetType.WIFI &&
                scene != DownloadCoreScene.MP) {
            //非wifi且非MP场景时不下载
            XHSLog.infoAppLog(
                "dian-WEBVIEW_CORE_LOG",
                "非wifi环境，不下载${WebViewCoreContext.core().type}内核文件"
            )
            listener?.onCoreDownloadFailed(RuntimeException("webview core download skipped on non-wifi network!"))
            return
        }
        // Reached on WiFi, or in the MP scene on any network.
        XHSLog.infoAppLog(
            "dian-WEBVIEW_CORE_LOG",
            "download开始下载${WebViewCoreContext.core().type}内核文件，下载地址：${downloadUrl}  目标文件：${downloadTargetFile.absolutePath}  业务场景：${scene}"
        )
        //记录开始下载时间
        val startTime = System.currentTimeMillis()
        //下载管理器下载文件
        XYDownloader.download(downloadUrl,
            md5,
            downloadTargetFile.absolutePath,
            object :  IXYDownloadCallback {
                // onCancel, onError, onPause, onWait and the byte-count onProgress only delegate
                // or log; they do not call the listener, which hears only from onFinished.
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(errorMsg: String?) {
                    super.onError(errorMsg)
                    XHSLog.warnAppLog("dian-WEBVIEW_CORE_LOG", "下载失败：$errorMsg")
                }

                override fun onFinished(path: String?) {
                    // A non-null path means success; for example, a start at 1000 ms and an end at
                    // 4500 ms log a cost of 3500 ms.
                    if (path != null) {
                        //标记内核文件已下载
                        coreDownloaded = true
                        //记录结束下载时间
                        val endTime = System.currentTimeMillis()
                        //计算下载耗时
                        val costTime = (endTime - startTime)
                        XHSLog.infoAppLog(
                            "dian-WEBVIEW_CORE_LOG",
                            "${WebViewCoreContext.core().type} 内核下载成功，耗时${costTime}ms"
                        )
                        // The listener gets the requested target file, not the path the downloader
                        // returned.
                        listener?.onCoreDownloadSuccess(downloadTargetFile)
                    } else {
                        XHSLog.warnAppLog("dian-WEBVIEW_CORE_LOG", "${WebViewCoreContext.core().type} 内核下载失败")
                        listener?.onCoreDownloadFailed(RuntimeException("download webview core file failed!"))
                    }
                }

                override fun onPause() {
                    super.onPause()
                }

                override fun onProgress(current: Long, total: Long) {
                    super.onProgress(current, total)
                }

                // Only percentage progress is logged.
                override  fun onProgress(progress: Int) {
                    super.onProgress(progress)
                    XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "下载进度：$progress")
                }

                override fun onStart() {
                    super.onStart()
                    XHSLog.infoAppLog(
                        "dian-WEBVIEW_CORE_LOG",
                        "开始下载${WebViewCoreContext.core().type}内核文件"
                    )
                }

                override fun onWait() {
                    super.onWait()
                }
            }, downloadTargetFile.absolutePath)
    }

    /**
     * 开始下载内核文件
     */
      fun startCoreDownload() {
        XHSLog.debugAppLog("dian-WEBVIEW_CORE_LOG", "开始下载${WebViewCoreContext.core().type}内核")
        // The result goes to downloadListener, which either continues to installation or releases
        // the installing gate.
        WebViewCoreContext.core().downloadCoreFile(downloadListener)
    }

    /**
     * 开始安装内核
     */
    fun installCore2() {
        XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "开始安装${WebViewCoreContext.core().type}内核")
        // installListener releases the gate on both outcomes, and on success it queues
        // preInitCore.
        WebViewCoreContext.core().installCore(installListener)
    }


    /**
     * 由业务触发的内核初始化，结果通过 callback 回传
     */
    private  class InitCoreByBiz2 : ()->Unit{
        /**
         * trigger must be assigned before invoke, because reading an unset lateinit property
         * throws UninitializedPropertyAccessException.
         */
        lateinit var trigger: String
        var callback: IHybridSpiCallback? = null
        /**
         * Result 2 means already initialized and 3 means not installed; other outcomes go to
         * loadListenerForSpi as 1 or -1. Unlike preInitCore, this runs on the calling thread,
         * skips the developer switch and sets no data directory suffix.
         */
        override fun invoke() {
            val resultBundle = Bundle()
            if (WebViewCoreContext.core().type != WebViewCoreType.SYSTEM.type
                && WebViewCoreContext.core().isCoreInitSuccess()
            ) {
                XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "忽略本次由${trigger}触发的${WebViewCoreContext.core().type}内核初始化")

                //已初始化：2
                resultBundle.putInt("result",2)
                callback?.onHybridResult(resultBundle)
                return
            }
            val ctx =  WebViewCoreContext.obtainContextByConfig(XYUtilsCenter.getApp(), config!!)
            // initScene is recorded before the install check, so even an uninstalled call leaves
            // its trigger there.
            initScene = trigger
            if (!ctx.isCoreInstalled()) {
                XHSLog.infoAppLog("dian-WEBVIEW_CORE_LOG", "内核尚未安装！忽略本次由${trigger}触发的${WebViewCoreContext.core().type}内核初始化")
                resultBundle.putInt("result",3)
                callback?.onHybridResult(resultBundle)
                return
            }

            //BizSpiLoadListener
            loadListenerForSpi.setCallback(callback)
            // The callback moves to the shared SPI listener, replacing any callback still waiting
            // there.
            ctx.initCore(loadListenerForSpi)
        }

    }
}
