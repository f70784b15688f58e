/*
 * Drives one React Native page from its route URL to a shown view. setData resolves rawUrl from
 * the intent bundle, splits it into query parameters, bundleType, bundlePath, error URL and route
 * bundle, then registers a local bundle-update receiver. onPresenterStart records the start time
 * and monitor key that later timings and failure reports use. onStartRender checks the container
 * helper and bundle fields, picks a minimum version and asks the helper to load a view. The SSR
 * path waits for first-screen data and the CSR path does not, and both end in createReactView on
 * the main thread. release undoes the receiver and resource setup.
 */
package com.lorvodex.xhsreactnative.ui

import com.facebook.react.setIsSSRRender
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactInstanceManager
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.spi.ReceiveExceptionListener
import com.lorvodex.rn.spi.RnErrorType
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.config.ReactAbHelper
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl
import com.lorvodex.xhsreactnative.util.XhsReactLibUtil
import com.lorvodex.xhsreactnative.utils.findQueryValue
import com.lorvodex.xhsreactnative.utils.ssr.ReactFirstScreenInterceptor
import com.lorvodex.xhsreactnative.utils.ssr.RenderType
import com.lorvodex.xhsreactnative.utils.ssr.errorCode
import com.lorvodex.xhsreactnative.utils.ssr.responseTime
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import com.lorvodex.xhstheme.SkinConfig
import kotlin.jvm.JvmStatic
import okhttp3.internal.io.FileSystem
import okio.buffer
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLDecoder

/**
 * Callbacks reach the page only through pageView?., so once release sets pageView to null they
 * stop reporting to it. The SSR path casts activity to XhsReactActivity without a check.
 */
class ReactPagePresenter(

    var pageView: IReactPageView?,
    private val scopeProvider: ScopeProvider,
    val activity: Activity) {

    companion object {
        @JvmStatic
        fun parseDeeplink(deeplink: String): Array<String> {
            // Example: a path "/abc/page/x" becomes "abc/page/x", so [0] is interceptRnType("abc")
            // and [1] is that result plus "/page/x". A path "home" gives ["home", "home"], and a
            // URI with no path gives ["", ""].
            val uri = Uri.parse(deeplink)
            var path = uri.path ?: ""
            // Only one leading slash is removed.
            if (path.indexOf("/") == 0) {
                path = path.substring(1)
            }
            val mainPath = arrayOf("", "")
            // Only the first slash splits the path, and any later slashes stay in the second part.
            if (path.contains("/")) {
                val splitIndex = path.indexOf("/")
                val bundleType = path.substring(0, splitIndex)
                mainPath[0] = ReactBundleType.interceptRnType(bundleType)
                mainPath[1] = mainPath[0] + "/" + path.substring(splitIndex + 1)
            } else {
                mainPath[0] = path
                mainPath[1] = path
            }
            return mainPath
        }

        @JvmStatic
        fun buildRouteBundle(uri: Uri): Bundle {
            // Copies every query parameter as a string, using findQueryValue, except rn_error_url,
            // which setData keeps separately in errorUrl.
            val routeBundle = Bundle()
            val paramKeys = uri.queryParameterNames
            for (key in paramKeys) {
                if (key != "rn_error_url") {
                    routeBundle.putString(key, uri.findQueryValue(key))
                }
            }
            return routeBundle
        }
    }

    /**
     * setData only adds or overwrites entries here, so keys from an earlier URL stay in the map.
     */
    val queryParams = HashMap<String, String?>() //页面跳转参数

    var bundleType: String? = null
    var bundlePath: String? = null
    var bundleVersion: String? = null
    /**
     * Holds null until setData runs. onStartRender adds the monitor key to it before passing it to
     * loadReactView.
     */
    private var routeBundle: Bundle? = null
    var rawUrl: String? = null
    private var errorUrl: String? = null

    var resourceKey: String? = null
    var resourceDir: String? = null
    /**
     * Set by onPresenterStart. If that method is not called first, this stays 0 and the elapsed
     * time given to showReactPage equals the current epoch millis.
     */
    private var pageStartTime: Long = 0

    var bundleUpdateReceiver: BroadcastReceiver? = null
    var revanStartupSessionId: String? = null
    var firstScreenTimeout: Long = 0L
    private var matchedPath: String = ""
    private var deepLink: String = ""
    /**
     * Null until onPresenterStart runs. initRnService then sends -1, and onStartRender leaves it
     * out of routeBundle.
     */
    private var monitorKey: Long? = null

    // 骨架相关
    private val defaultSkeletonFileName = "src_assets_skeleton_default.json"
    private val darkSkeletonFileName = "src_assets_skeleton_dark.json"

    /**
     * Holds the activity weakly, so the listener a view keeps does not hold the activity alive.
     */
    private var exceptionListener = ExceptionListener(WeakReference(activity))

    /**
     * Registers the receiver only when bundleType, pageView and rawUrl are all set. That is why
     * setData calls this after parsing. release unregisters the receiver.
     */
    private fun registerBundleUpdateReceiver() {
        val rnContainerType = bundleType
        val rnPageView = pageView
        val reactPageUrl = rawUrl
        if (rnContainerType != null && rnPageView != null && reactPageUrl != null) {
            bundleUpdateReceiver = ReactBundleUpdateReceiver(rnContainerType, rnPageView, reactPageUrl, activity)
            LocalBroadcastManager.getInstance(activity).registerReceiver(bundleUpdateReceiver!!, IntentFilter("broadcast_rn_update_bundle"))
        }
    }

    private fun attachExceptionListener(view: ReactViewAbs?, act: Activity) {
        // A view that already has a listener keeps it, and the shared listener is not added.
        if (view != null && view.exceptionListener == null) {
            view.addExceptionListener(exceptionListener)
        }
    }

    private fun runCsrProcess(bundlePath: String, bundleType: String, bundleVersion: String?, view: ReactViewAbs?, downloadSuc: Boolean, needTransation: Boolean, act: Activity, startTime: Long) {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactPagePresenter", "runCSRProcess bundleType=${this.bundleType} version=$bundleVersion ")
        XHSLog.infoAppLog("rnPerformanceOptimize", "RN路由优化-3")
        // createReactView touches views, so it must run on the main thread. Off that thread, the
        // call is posted as an asynchronous message at the front of the queue. It then runs ahead
        // of work already queued and is not held back by sync barriers.
        if (Looper.myLooper() == Looper.getMainLooper()) {
           createReactView(bundleVersion, view, bundleType, bundlePath, downloadSuc, needTransation, act, startTime)
        } else {
            val handler = Handler(Looper.getMainLooper())
            val message = Message.obtain(handler) {
                createReactView(bundleVersion, view, bundleType, bundlePath, downloadSuc, needTransation, act, startTime)
            }
            message.isAsynchronous = true
            handler.sendMessageAtFrontOfQueue(message)
        }
    }

    private fun runSsrProcess(bundlePath: String, mgr: ReactInstanceManager?, view: ReactViewAbs, bundleType: String, bundleVersion: String?, downloadSuc: Boolean, needTransition: Boolean, act: Activity, startTime: Long) {
       // The first argument here is the page URL passed in by onStartRender. waitForSSRData
       // reports whether first-screen data arrived within firstScreenTimeout. In both cases the
       // timeout and the SSR request code go to the chain tracker, and a miss is also marked as a
       // downgrade to CSR.
       ReactFirstScreenInterceptor.waitForSSRData(bundlePath, mgr, view, this.firstScreenTimeout) { firstScreenReached, timeout ->
            if(firstScreenReached) {
                val sucChain = act as XhsReactActivity
                sucChain.getRNChainTracker().setSsrTimeout(timeout)
                sucChain.getRNChainTracker().trackSSRRequestCode(errorCode)
            } else {
                val newChain = act as XhsReactActivity
                newChain.getRNChainTracker().setSsrTimeout(timeout)
                newChain.getRNChainTracker().trackSSRRequestCode(errorCode)
                newChain.getRNChainTracker().trackSSRDowngrade(true)
                newChain.getRNChainTracker().setDowngradeReason("接口超时或者异常降级CSR")
            }
            // A positive responseTime is stored as an offset from the tracker start. For example,
            // 1500 − 1200 = 300 ms.
            if (responseTime > 0) {
                val interceptChain = act as XhsReactActivity
                val time = responseTime - interceptChain.getRNChainTracker().getStartTime()
                interceptChain.getRNChainTracker().setSsrResponseTime(time)
            }
            // CSR runs whether or not the SSR data arrived, so a timeout still ends in a created
            // view.
            runCsrProcess(bundlePath, bundleType, bundleVersion, view, downloadSuc, needTransition, act, startTime)
            if (firstScreenReached) {
                // mView is re-added only when it has no parent, because Android throws when a view
                // that already has a parent is added again.
                if (view.mView.parent == null) {
                    view.addView(view.mView)
                }
                val reactActivity = act as XhsReactActivity
                reactActivity.attachReactView(view)
                reactActivity.setupFirstScreenMonitor()
            } else {
                view.setIsSSRTimeout(true)
            }
        }
    }

    //组装路由参数
    fun setMatchedPath(matchedPath: String) {
        this.matchedPath = matchedPath
    }

    fun setDeepLink(deepLink: String) {
        this.deepLink = deepLink
    }

    /**
     * The order matters. resolveRawUrl fills rawUrl from the intent, and then the query, the
     * deeplink split and the error URL are read from it. The receiver is registered last because
     * it needs bundleType and rawUrl. A null intent still parses the URL but leaves routeBundle
     * empty.
     */
    fun setData(intent: Bundle?) {
        //从page里获取路由参数
        val uri = Uri.parse(resolveRawUrl(intent))

        val paramKeys = uri.queryParameterNames
        for (key in paramKeys) {
            queryParams.put(key, uri.getQueryParameter(key))
        }
        val deeplinkArr = Companion.parseDeeplink(rawUrl?:"")

        bundleType = deeplinkArr[0]
        bundlePath = deeplinkArr[1]
        // Stored as read from the query. createReactView decodes it again before reporting.
        errorUrl = uri.getQueryParameter("rn_error_url")
        routeBundle = if (intent != null) {
            Companion.buildRouteBundle(uri)
        } else {
            Bundle()
        }
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactPagePresenter", "setData pageUrl=$rawUrl bundleType=$bundleType mBundlePath=$bundlePath")
        registerBundleUpdateReceiver()
        // bundleVersion is assigned in createReactView, which runs later. Unless it was set from
        // outside beforehand, this sends an empty version.
        RevanStartupLinkMonitor.putContextEvent(revanStartupSessionId.orEmpty(), bundleType.orEmpty(),
            MatchPathUtil.normalizePath(rawUrl).orEmpty(), rawUrl.orEmpty(), bundleVersion.orEmpty(),)
    }

    /**
     * Picks the light or dark skeleton by the current skin. Returns "" when the file does not
     * exist or cannot be read.
     */
    fun loadSkeletonJson(): String {
        val jsonFile = if(SkinConfig.isLightSkinFor(activity)) {
            defaultSkeletonFileName
        } else {
            darkSkeletonFileName
        }
        val path = getDrawableDirectory() + jsonFile
        val file = File(path)
        if (file.exists()) {
            return readFileUtf8(file)
        }
        return ""
    }

    /**
     * Example: a main bundle at /x/rn/abc/index.bundle gives "/x/rn/abc/drawable-mdpi/". Returns
     * "" when bundleType, the bundle manager or the path is missing, or when the bundle file does
     * not exist.
     */
    fun getDrawableDirectory(): String {
        val bundleType = bundleType ?: return ""
        val mainBundlePath = XYReactNativeExtension.instance.getBundleManager()?.getMainJsBundlePath(bundleType) ?: return ""
        val file = File(mainBundlePath)
        if (!file.exists()) {
            return ""
        }
        return file.parent + "/" + "drawable-mdpi" + "/"
    }

    /**
     * Fills rawUrl only when it is null or empty and a bundle is given. rn_raw_uri wins whenever
     * that key exists, even with a null value. Otherwise key_raw_url is used, or "" if it is
     * missing. Once rawUrl is non-empty, later bundles cannot change it.
     */
    fun resolveRawUrl(routeBundle: Bundle? = null): String? {
        val fallbackRawUrl = rawUrl

        if ((fallbackRawUrl == null || fallbackRawUrl.isEmpty()) && routeBundle != null) {
            rawUrl = if (routeBundle.containsKey("rn_raw_uri")) {
                routeBundle.getString("rn_raw_uri")
            } else {
                routeBundle.getString("key_raw_url") ?: ""
            }
        }
        return rawUrl
    }

    /**
     * onStartRender calls this when the container helper is missing and getRnInitOpt() is on, then
     * reads the helper again. The preload carries the monitor key, or -1 when there is none.
     */
    fun initRnService() {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactPagePresenter", "initRnService bundlePath=" + bundlePath)
        val rnSpiImpl = XhsRnSpiImpl
        val preloadBundle = Bundle()
        preloadBundle.putLong("rn_page_monitor_key", monitorKey ?: -1L)
        rnSpiImpl?.preload(XYUtilsCenter.getTopActivityOrApp().applicationContext, preloadBundle)
    }

    /**
     * Any read exception gives "", and callers such as loadSkeletonJson treat that the same as a
     * missing file.
     */
    private fun readFileUtf8(file: File): String {
        return try {
            val buffer = FileSystem.SYSTEM.source(file).buffer()
            val text = buffer.readUtf8()
            buffer.close()
            text
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Steps: unregister the update receiver, then drop pageView so pending load callbacks stop
     * reporting to it. Then clear the resource keyed by resourceKey, which createReactView sets to
     * the bundle path, and finally hand bundleType to the container helper.
     */
    fun release() {
        //注销bundle更新广播
        if (bundleUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(bundleUpdateReceiver!!)
            bundleUpdateReceiver = null
        }

        val resKey = resourceKey
        pageView = null
        if (resKey != null) {
            XYReactNativeExtension.instance.getResourceManager()?.clearResource(resKey, resourceDir)
        }
        XYReactNativeExtension.instance.getContainerHelper()?.setBundleName(bundleType)
    }

    /**
     * Must run before onStartRender, which reports under monitorKey and measures from
     * pageStartTime.
     */
    fun onPresenterStart() {
        pageStartTime = System.currentTimeMillis()
        monitorKey = RNPagePerfMonitor.getMonitorKeyFromPageProxy(activity)
        XHSLog.info(BusinessType.RN_LOG, "ReactView", "onPresenterStart")
    }

    /**
     * Reached from runCsrProcess. Here version, needDownloadRes and isFileBundle come from the
     * fourth, second and third arguments of the loadReactView callback.
     */
    private fun createReactView(version: String?, view: ReactViewAbs?, containerType: String?, bundlePath: String?, needDownloadRes: Boolean, isFileBundle: Boolean, activity: Activity, startTime: Long) {
        bundleVersion = version
        // With no view, perf failure 3000 is recorded only when isFileBundle is false. The page
        // then goes to the error URL if one was given, and otherwise to loadingRnViewFail.
        if (view == null) {
            if (!isFileBundle) {
                RNPagePerfMonitor.failMonitor(monitorKey, 3000, "create reactView fail", needDownloadRes)
            }
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.getOrCreateMonitor(
                    it,
                    RevanStartupStage.RN_CONTAINER_INIT
                )?.apply {
                    markErrorType(RevanStartupLinkErrorType.pipelineError)
                    markErrorMsg("create reactView fail")
                    track()
                }
            }
            val newErrorUrl = this.errorUrl
            if (newErrorUrl != null) {
                val urlStr = URLDecoder.decode(newErrorUrl, "UTF-8")
                pageView?.reportPageLoad(containerType, bundlePath, urlStr, true)
            } else {
                ReactActivityTrack.trackRoute("create_view", "create reactView fail", rawUrl, bundleType, this.bundlePath)
                pageView?.loadingRnViewFail(containerType, bundlePath, needDownloadRes, "create reactView fail")
            }
        } else {
            // Keeps the bundle path so release can clear its resource. Example: with pageStartTime
            // 1000, startTime 1200 and now 1500, showReactPage gets 500 and 300.
            resourceKey = bundlePath
            view.isWithDownload = isFileBundle
            view.bundleVersion = bundleVersion
            view.pageStartTime = pageStartTime
            view.rawUrl = rawUrl
            view.revanStartupSessionId = revanStartupSessionId
            pageView?.loadingRnViewSuccess(view, containerType.orEmpty(), bundlePath.orEmpty())
            val currentTime = System.currentTimeMillis()
            view.showReactPage(activity, currentTime - pageStartTime, currentTime - startTime, isFileBundle)
        }
    }

    var auxiliaryText = ""
    var secondaryText = ""

    /**
     * When the startup link is reloaded, a fresh trace session is opened before timing starts.
     * startTime marks the start of this render and is later passed to showReactPage.
     */
    fun onStartRender(activity: Activity, renderType: RenderType, isReLoadRevanStartupLink: Boolean) {
        if (isReLoadRevanStartupLink) {
            restartStartupLink()
        }
        val startTime = System.currentTimeMillis()
        var containHelper = XYReactNativeExtension.instance.getContainerHelper()
        // The container helper is created lazily through initRnService only when getRnInitOpt() is
        // on; if it is still null the page fails with code 1000 and stops.
        if (containHelper == null) {
            if (XhsReactLibUtil.getRnInitOpt()) {
                initRnService()
                containHelper = XYReactNativeExtension.instance.getContainerHelper()
            }
            if (containHelper == null) {
                ReactActivityTrack.trackRoute("create_view", "containHelp is null", rawUrl, bundleType, bundlePath)
                revanStartupSessionId?.let {
                    RevanStartupLinkMonitor.getOrCreateMonitor(
                        it,
                        RevanStartupStage.RN_CONTAINER_INIT
                    )?.apply {
                        markErrorType(RevanStartupLinkErrorType.pipelineError)
                        markErrorMsg("containHelp is null")
                        track()
                    }
                }
                RNPagePerfMonitor.failMonitor(monitorKey, 1000, "containHelp is null")
                pageView?.loadingRnViewFail(bundleType, bundlePath, false, "containHelp is null")
                return
            }
        }
        // Null bundleType or bundlePath means setData has not run or the URL gave nothing, and
        // that failure is also reported with code 1000.
        val containerType = this.bundleType
        val bundlePath = this.bundlePath
        if (containerType == null || bundlePath == null) {
            RNPagePerfMonitor.failMonitor(monitorKey, 1000, "bundleType or bundlePath is null")
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.getOrCreateMonitor(
                    it,
                    RevanStartupStage.RN_CONTAINER_INIT
                )?.apply {
                    markErrorType(RevanStartupLinkErrorType.pipelineError)
                    markErrorMsg("bundleType or bundlePath is null")
                    track()
                }
            }
            ReactActivityTrack.trackRoute("parse_link", "bundleType or bundlePath is null", rawUrl, this.bundleType ,this.bundlePath)
            pageView?.loadingRnViewFail(this.bundleType, this.bundlePath, false, "bundleType or bundlePath is null")
            return
        }

        RNPagePerfMonitor.putSubStage(monitorKey, "containerInitEnd", RNPagePerfMonitor.now())
        RNPagePerfMonitor.putSubStage(monitorKey, "bundleCheckStart", RNPagePerfMonitor.now())

        // Puts the monitor key into the route bundle so the loaded view can report under the same
        // key.
        monitorKey?.let { routeBundle?.putLong("rn_page_monitor_key", it) }

        val xhsRnMinVersion = routeBundle?.getString("rn_min_version")
        val reflectMinVersion = ReactAbHelper.instance.getMinVersion(containerType)


        // The A/B minimum wins unless the route's rn_min_version is larger. Example: route "2.0"
        // against "1.5" gives "2.0", and route "1.0" against "1.5" gives "1.5". When there is no
        // A/B value, the route value is used, which may be null.
        val realMinVersion = if (reflectMinVersion != null && XhsReactLibUtil.compareVersions(xhsRnMinVersion, reflectMinVersion) != XhsReactLibUtil.COMPARE_TYPE.LEFT_BIGGER_RIGHT) {
            reflectMinVersion
        } else {
            xhsRnMinVersion
        }

        containHelper.loadReactView(scopeProvider,containerType, bundlePath, routeBundle, activity, renderType, rawUrl, false, realMinVersion, revanStartupSessionId) { reactViewAbs, reloadTrace, localBundleReady, errMsg ->
            attachExceptionListener(reactViewAbs, activity)
            reactViewAbs?.let { it.renderType = renderType }
            reactViewAbs?.reactBundleTracker?.let { bundleTracker ->
                if(bundleTracker.hasLocalBundle== null) {
                    bundleTracker.hasLocalBundle = !localBundleReady
                }
            }

            // For SSR the view must exist, and with a null view this branch does nothing further.
            // A manager without a current context is started first, and SSR continues in its
            // callback.
            if (renderType == RenderType.SSR || renderType == RenderType.SSR_PRELOAD) {
                val reactPageUrl = rawUrl ?: ""
                if(reactViewAbs != null) {
                    reactViewAbs.mView?.setIsSSRRender(true)
                    val reactInstanceManager = reactViewAbs.findReactInstanceManager(containerType)
                    if(reactInstanceManager?.currentReactContext == null) {
                        reactViewAbs.startInstance(reactInstanceManager){
                            runSsrProcess(reactPageUrl, reactInstanceManager, reactViewAbs, containerType, errMsg, reloadTrace, localBundleReady, activity, startTime)
                        }
                    } else {
                        runSsrProcess(reactPageUrl, reactInstanceManager, reactViewAbs, containerType, errMsg, reloadTrace, localBundleReady, activity, startTime)
                    }
                }
            } else {
                // The CSR call order maps errMsg to the version and reloadTrace and
                // localBundleReady to the two flags in createReactView.
                runCsrProcess(bundlePath, containerType, errMsg, reactViewAbs, reloadTrace, localBundleReady, activity, startTime)
            }
        }
    }

    /**
     * Clears the old session before opening a new "reloadRN" trace. It passes the new id to an
     * XhsReactActivity and re-sends the page context under that id.
     */
    private fun restartStartupLink() {
        revanStartupSessionId?.let {
            RevanStartupLinkMonitor.clearSession(it)
        }
        revanStartupSessionId = RevanStartupLinkMonitor.startTrace("reloadRN")
        (activity as? XhsReactActivity)?.startupLinkId = revanStartupSessionId
        RevanStartupLinkMonitor.putContextEvent(revanStartupSessionId.orEmpty(), bundleType.orEmpty(),
                                                MatchPathUtil.normalizePath(rawUrl).orEmpty(), rawUrl.orEmpty(), bundleVersion.orEmpty(),)
    }

    /**
     * Every exception is reported to the white-page monitor as JS_ERROR, whatever its type or
     * fatality, and a null message becomes "". Nothing is reported once the activity is collected
     * or when it is not an XhsReactActivity.
     */
    class ExceptionListener(val activityRef: WeakReference<Activity>) : ReceiveExceptionListener {
        override fun onReceiveException(type: RnErrorType, isSfatal: Boolean, message: String?) {
            if (activityRef.get() != null && activityRef.get() is com.lorvodex.xhsreactnative.ui.XhsReactActivity){
                (activityRef.get() as com.lorvodex.xhsreactnative.ui.XhsReactActivity).whitePageMonitor?.reportError(message?:"",
                    com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType.JS_ERROR)
            }
        }
    }

}
