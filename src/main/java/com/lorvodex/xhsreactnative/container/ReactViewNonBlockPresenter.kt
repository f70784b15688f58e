/*
 * Turns one React Native page URL into a bundle type, a bundle path and a parameter Bundle, then
 * loads the React view through the container helper and attaches it to the page container on the
 * main thread. The constructor parses the URL, starts a white-page monitor, adds a skin listener
 * and registers a bundle update receiver. onStart, loadRN and release share the fields that the
 * constructor fills. The nested WhitePageMonitorContext reads the presenter only through weak
 * references and turns screenshot checks into perf values. Call onStart before loadRN so that load
 * durations are measured from it, and call release to undo the registrations.
 */
package com.lorvodex.xhsreactnative.container

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.page.monitor.IWhitePageMonitorContext
import com.lorvodex.android.page.monitor.ScreenshotContext
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.android.page.monitor.util.ScreenshotUtil
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.common.entities.ReactBundleType
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnProxy
import com.lorvodex.rn.spi.ReceiveExceptionListener
import com.lorvodex.rn.spi.RnErrorType
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.config.ReactAbHelper
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.hybrid.monitor.HybridWhitePageMonitor
import com.lorvodex.xhsreactnative.util.XhsReactLibUtil
import com.lorvodex.xhsreactnative.utils.findQueryValue
import com.lorvodex.xhsreactnative.utils.ssr.RenderType
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLDecoder
import okhttp3.internal.io.FileSystem
import okio.BufferedSource
import okio.buffer
import org.json.JSONObject

/**
 * One instance serves one raw URL and one Activity. view must also be a View, and for a successful
 * attach a ReactViewNonBlockContainer, because initWhitePageMonitor and attachReactView cast it
 * directly.
 */
class ReactViewNonBlockPresenter(private var view: IReactPageView, private val mRawUrl: String, private val activity: Activity, private val bundleCallback: IRnBundleCallback?) {
    /**
     * Holds the query values from getQueryParameter, including rn_error_url, and is passed whole
     * to preloadResource in updateResource. A repeated name keeps only its first value.
     */
    private val queryParams = HashMap<String, String>()
    var bundleType: String? = null
        private set
    var bundlePath: String? = null
        private set
    var bundleVersion: String? = null
        private set
    private var resourceKey: String? = null
    private var resourceTag: String? = null
    private var params: Bundle? = null
    var reactView: ReactViewAbs? = null
        private set
    private var errorUrl: String? = null
    /**
     * loadRN sets this to "loading", and WhitePageMonitorContext copies it into the screenshot
     * extData as page_state.
     */
    var pageState = "none"
    private val defaultSkeletonName = "src_assets_skeleton_default.json"
    private val darkSkeletonName = "src_assets_skeleton_dark.json"
    var revanStartupSessionId: String? = null
    var receiveExceptionListener: ReceiveExceptionListener? = null

    /**
     * Resolved from the view on first access, which happens in init. When it is null, params gets
     * no rn_page_monitor_key and the perf calls receive a null key.
     */
    private val monitorKey: Long? by lazy {
        RNPagePerfMonitor.getMonitorKeyFromPageProxy(view)
    }
    private var bundleUpdateReceiver: BroadcastReceiver? = null
    /**
     * Lazy, so the same listener instance is added in init and removed in release. It does nothing
     * until bundleType is set, and it emits THEME_CHANGE to the current React context of that
     * bundle type.
     */
    private val skinChangeListener by lazy {
        SkinManager.OnSkinChangeListener { _, _, _ ->
            bundleType?.let {
                val manager: ReactInstanceManager? = reactView?.getReactInstanceManager(it)
                val reactContext: ReactContext? = manager?.currentReactContext
                val obj = JSONObject()
                obj.put("result", 0)
                obj.put("message", if (SkinManager.getDefaultInstance()?.skinTheme == SkinThemeIndex.SKIN_THEME_NIGHT) "dark" else "default")
                // themeType copies message, so both keys carry "dark" or "default".
                obj.put("themeType", obj.getString("message"))
                ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.THEME_CHANGE.type, obj)
            }
        }
    }
    private var whitePageMonitor: HybridWhitePageMonitor? = null
    /**
     * Stays 0 until onStart runs. Without onStart, attachReactView's first duration would be the
     * whole epoch time in milliseconds.
     */
    private var pageStartTime: Long = 0

    /**
     * Only the first slash after the leading one splits type from path. For example, the path
     * "/mybundle/page/sub" gives type "mybundle" and path "page/sub", and a later step rebuilds
     * bundlePath as "mybundle/page/sub". The path "/mybundle" gives bundlePath "mybundle".
     */
    init {
        val uri = Uri.parse(mRawUrl)
        for (name in uri.queryParameterNames) {
            queryParams[name] = uri.getQueryParameter(name)
        }
        var bundleTypeAndPath = uri.path ?: ""
        if (bundleTypeAndPath.indexOf("/") == 0) { //去掉"/"
            bundleTypeAndPath = bundleTypeAndPath.substring(1)
        }
        if (bundleTypeAndPath.contains("/")) {
            val pathIndex = bundleTypeAndPath.indexOf("/")
            bundleType = bundleTypeAndPath.substring(0, pathIndex)
            bundlePath = bundleTypeAndPath.substring(pathIndex + 1)
        } else {
            bundleType = bundleTypeAndPath
        }
        // Runs before bundlePath is rebuilt, so the rebuilt path carries the intercepted type as
        // its prefix.
        bundleType = ReactBundleType.interceptRnType(bundleType ?: "")
        errorUrl = uri.getQueryParameter("rn_error_url")
        params = buildBundleParams(uri)
        // Reading the lazy monitorKey here fixes it for the whole life of the presenter.
        val nonBlockKey = monitorKey
        if (nonBlockKey != null) {
            params?.putLong("rn_page_monitor_key", nonBlockKey)
        }
        // A path-less URL makes bundlePath equal bundleType, so loadRN sees bundlePath as null
        // only when bundleType is null.
        if (TextUtils.isEmpty(bundlePath)) {
            bundlePath = bundleType
        } else {
            bundlePath = "$bundleType/$bundlePath"
        }
        // Must follow the bundle fields, because startPage receives the final bundlePath and
        // bundleType.
        initWhitePageMonitor()
        SkinManager.getInstance(activity).addSkinChangeListener(skinChangeListener)
        registerBundleUpdateReceiver()
    }

    /**
     * Only Int, Long, Boolean, Float, Double and String are stored, and any other type is dropped
     * without notice. Only values already present when loadRN runs are certain to be in the Bundle
     * it passes.
     */
    fun <T>putBundleValue(key: String, value: T) {
        if (value is Int) {
            this.params?.putInt(key, value)
        } else if (value is Long) {
            this.params?.putLong(key, value)
        } else if (value is Boolean) {
            this.params?.putBoolean(key, value)
        } else if (value is Float) {
            this.params?.putFloat(key, value)
        } else if (value is Double) {
            this.params?.putDouble(key, value)
        } else if (value is String) {
            this.params?.putString(key, value)
        }
    }

    /**
     * Returns the folder that holds the main JS bundle, followed by "/drawable-mdpi/". For a
     * bundle at /x/mybundle/index.js, the result is "/x/mybundle/drawable-mdpi/". It returns ""
     * when the type is null, when there is no bundle manager or when the file is missing.
     */
    fun getDrawableDir(): String {
        val type = bundleType
        if (type == null) {
            return ""
        } else {
            val bundleManager = XYReactNativeExtension.instance.getBundleManager()
                ?: return ""
            val indexFile = bundleManager.getMainJsBundlePath(type)
            val file = File(indexFile)
            if (!file.exists()) {
                return ""
            }
            return "${file.parent}/drawable-mdpi/"
        }
    }

    /**
     * loadRN passes bundlePath as resourceKey, so after a successful attach this.resourceKey holds
     * the bundle path, and release later clears that. bundleVersion is stored even on failure.
     * With a null view, the code shows rn_error_url as a fallback page if one was given; otherwise
     * it reports the load failure and a white-page error.
     */
    private fun attachReactView(bundleVersion: String?, reactView: ReactViewAbs?, bundleType: String?, resourceKey: String?, isFirstLoad: Boolean, withDownload: Boolean, activity: Activity, loadStart: Long) {
        this.bundleVersion = bundleVersion
        if (reactView == null) {
            RNPagePerfMonitor.recordError(monitorKey, 3000, "create reactView fail", isFirstLoad);
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                    markErrorType(RevanStartupLinkErrorType.pipelineError)
                    markErrorMsg("create reactView fail")
                    track()
                }
            }
            val url = errorUrl
            if (url != null) {
                val decodedUrl = URLDecoder.decode(url, "UTF-8")
                view.reportPageLoad(bundleType, resourceKey, decodedUrl, true)
            } else {
                ReactActivityTrack.trackRoute("create_view", "create reactView fail", mRawUrl, this.bundleType, bundlePath)
                view.loadingRnViewFail(bundleType, resourceKey, isFirstLoad, "create reactView fail")
                whitePageMonitor?.reportError("create reactView fail", WhitePageErrorType.RN_LOADING_VIEW_FAIL)
            }
        } else {
            this@ReactViewNonBlockPresenter.reactView = reactView
            this@ReactViewNonBlockPresenter.resourceKey = resourceKey
            reactView.withDownload = withDownload
            reactView.bundleVersion = bundleVersion
            // Two durations are passed. With pageStartTime 1000, loadStart 1200 and now 1500,
            // showReactPage receives 500 and 300.
            reactView.pageStartTime = pageStartTime
            reactView.rawUrl = mRawUrl
            reactView.revanStartupSessionId = this@ReactViewNonBlockPresenter.revanStartupSessionId
            reactView.mReactViewNonBlockContainer = view as ReactViewNonBlockContainer
            reactView.mReactViewNonBlockContainer!!.loadingRnViewSuccess(reactView, bundleType ?: "", resourceKey ?: "")

            val now = System.currentTimeMillis()
            reactView.showReactPage(activity, now - pageStartTime, now - loadStart, withDownload)
        }
    }


    /**
     * themeType is put first, so a query parameter named themeType overwrites the theme that was
     * computed here. rn_error_url is kept out because it is read separately into errorUrl.
     */
    private fun buildBundleParams(uri: Uri): Bundle {
        val bundle = Bundle()
        bundle.putString("themeType", if (SkinManager.getDefaultInstance()?.skinTheme == SkinThemeIndex.SKIN_THEME_NIGHT) "dark" else "default")
        for (name in uri.queryParameterNames) {
            if ("rn_error_url" != name) {
                bundle.putString(name, uri.findQueryValue(name))
            }
        }
        return bundle
    }

    /**
     * The file name is chosen by the light or dark skin. If getDrawableDir returns "", the bare
     * file name is looked up as a relative path. The result is "" when the file is missing or
     * cannot be read.
     */
    fun readSkeletonJson(): String {
        val fileName = if (SkinConfig.isLightSkinFor(activity)) defaultSkeletonName else darkSkeletonName
        val fullPath = getDrawableDir() + fileName
        val skeletonFile = File(fullPath)
        if (skeletonFile.exists()) {
            return readFileText(skeletonFile)
        }
        return ""
    }

    /**
     * Registers only when bundleType is non-null, and keeps the receiver so that release can
     * unregister it. It listens for the local broadcast action "broadcast_rn_update_bundle".
     */
    private fun registerBundleUpdateReceiver() {
        this.bundleType?.let {
            this.bundleUpdateReceiver = ReactBundleUpdateReceiverForRNView(it, view, bundleCallback)
            val instance = LocalBroadcastManager.getInstance(activity)
            instance.registerReceiver(this.bundleUpdateReceiver!!, IntentFilter("broadcast_rn_update_bundle"))
        }
    }

    /**
     * Preloads with the monitor key -1 instead of this page's monitorKey, and uses the application
     * context of the top activity or app. It does nothing when no IRnProxy service is found.
     */
    private fun initRnProxy() {
        val proxy = ServiceLoader.create(IRnProxy::class.java).service
        val params = Bundle()
        params.putLong("rn_page_monitor_key", -1)
        if (proxy != null) {
            val applicationContext: Context = XYUtilsCenter.getTopActivityOrApp().applicationContext
            proxy.preload(applicationContext, params)
        }
    }

    /**
     * The context holds only weak references, so the monitor does not keep the presenter, view or
     * activity alive. reactView is captured at call time, which is null when called from init. The
     * monitor flag defaults to true, so startPage runs for the calls shown, while matchedPath is
     * set in either case.
     */
    private fun initWhitePageMonitor(monitor: Boolean = true) {
        val presenterRef = WeakReference(this)
        val viewRef = WeakReference(view as View)
        val activityRef = WeakReference(activity)
        val reactViewRef = WeakReference(reactView)
        val monitorContext = WhitePageMonitorContext(presenterRef, viewRef, activityRef, reactViewRef)
        whitePageMonitor = HybridWhitePageMonitor(monitorContext, this::class.java.simpleName, "rn")
        if (monitor) {
            ScreenshotUtil.setPixelCopyEnabled(true)
            whitePageMonitor?.startPage(mRawUrl, bundlePath, bundleType)
        }
        whitePageMonitor?.matchedPath = MatchPathUtil.normalizePath(mRawUrl) ?: ""
    }

    /**
     * Warms the RN service up before loadRN, as loadRN itself does when no container helper exists yet.
     */
    fun preload(bundlePath: String?, route: String, bundleType: String?, rawBundleType: String?) {
        if (XYReactNativeExtension.instance.getContainerHelper() == null) {
            initRnProxy()
        }
    }

    /** Sets the page's white-page monitor up again when a container reuses this presenter after release. */
    fun initReactView() {
        // A monitor rebuilt here captures the current reactView, which may already be attached.
        if (whitePageMonitor == null) initWhitePageMonitor()
    }

    /**
     * pageState stays "loading" on every early return. The container helper is looked up, and if
     * it is missing, the RN proxy is preloaded and the lookup is tried once more before failing.
     */
    fun loadRN(activity: Activity) {
        pageState = "loading"
        val loadStart = System.currentTimeMillis()
        val helper = XYReactNativeExtension.instance.getContainerHelper() ?: run {
            initRnProxy()
            XYReactNativeExtension.instance.getContainerHelper()
        } ?: run {
            ReactActivityTrack.trackRoute("create_view", "containHelp is null", mRawUrl, bundleType, bundlePath)
            RNPagePerfMonitor.recordError(monitorKey, 1000, "containHelp is null")
            view.loadingRnViewFail(bundleType, bundlePath, false, "containHelp is null")
            whitePageMonitor?.reportError("containHelp is null", WhitePageErrorType.RN_LOADING_VIEW_FAIL)
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                    markErrorType(RevanStartupLinkErrorType.pipelineError)
                    markErrorMsg("containHelp is null")
                    track()
                }
            }
            return
        }
        // Local copies let the null check smart-cast them for the loader call.
        val bType = bundleType
        val bPath = bundlePath
        if (bType == null || bPath == null) {
            RNPagePerfMonitor.recordError(monitorKey, 1000, "bundleType or bundlePath is null")
            ReactActivityTrack.trackRoute("parse_link", "bundleType or bundlePath is null", mRawUrl, bundleType, bundlePath)
            revanStartupSessionId?.let {
                RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_CONTAINER_INIT)?.apply {
                    markErrorType(RevanStartupLinkErrorType.pipelineError)
                    markErrorMsg("bundleType or bundlePath is null")
                    track()
                }
            }
            view.loadingRnViewFail(bundleType, bundlePath, false, "bundleType or bundlePath is null")
            whitePageMonitor?.reportError("bundleType or bundlePath is null", WhitePageErrorType.RN_LOADING_VIEW_FAIL)
            return
        }
        //埋点
        RNPagePerfMonitor.putSubStage(monitorKey, "containerInitEnd", RNPagePerfMonitor.now())
        RNPagePerfMonitor.putSubStage(monitorKey, "bundleCheckStart", RNPagePerfMonitor.now())
        val minVersionBySchema = params?.getString("rn_min_version") // 外界控制最小版本
        val innerToSchemaVersion = ReactAbHelper.instance.getMinVersion(bType)
        // 取两者中较大的最小版本
        val minVersion = if (innerToSchemaVersion != null && XhsReactLibUtil.compareVersions(
                minVersionBySchema,
                innerToSchemaVersion
            ) != XhsReactLibUtil.COMPARE_TYPE.LEFT_BIGGER_RIGHT
        ) {
            // The inner version is used when it exists and the schema version is not bigger. For
            // example, schema "1.2.0" and inner "1.3.0" give "1.3.0", while schema "1.4.0" and
            // inner "1.3.0" give "1.4.0". With no inner version, the schema value is used, even if
            // it is null.
            innerToSchemaVersion
        } else {
            minVersionBySchema
        }
        // The callback's thread is not fixed. bPath is also passed as the resourceKey argument of
        // attachReactView.
        helper.loadReactView(ScopeProvider.UNBOUND, bType, bPath, params, activity, RenderType.CSR, mRawUrl, true, minVersion, revanStartupSessionId){reactView, isFirstLoad, downLoad, version  ->
            //将View添加到Activity里面
           val threadSwitch = defaultCenter.getValueJustOnceNotNull("rn_card_thread_switch", object : TypeToken<Boolean>() {}.type, true)
            // A direct attach happens only on the main thread with the switch on. When the switch
            // is off, even a main-thread callback is posted, so the attach runs after the current
            // work.
            if (Looper.myLooper() == Looper.getMainLooper() && threadSwitch) {
                attachReactView(version, reactView, bType, bPath, isFirstLoad, downLoad, activity, loadStart)
            } else {
                val handler = Handler(Looper.getMainLooper())
                val message: Message = Message.obtain(handler) {
                    attachReactView(version, reactView, bType, bPath, isFirstLoad, downLoad, activity, loadStart)
                }
                // An asynchronous message is not held back by sync barriers, and front-of-queue
                // posting lets it run before other pending main-thread messages.
                message.isAsynchronous = true
                handler.sendMessageAtFrontOfQueue(message)
            }
        }
    }

    /**
     * Each step is null-guarded, so a second call is harmless. Clearing whitePageMonitor lets
     * initReactView build a new one. reactView is not cleared, and resourceTag is whatever
     * updateResource last set.
     */
    fun release() {
        bundleUpdateReceiver?.let {
            val instance = LocalBroadcastManager.getInstance(activity)
            instance.unregisterReceiver(it)
            bundleUpdateReceiver = null
        }
        whitePageMonitor?.onPageDestroy()
        whitePageMonitor = null
        resourceKey?.let {
            XYReactNativeExtension.instance.getResourceManager()?.clearResource(it, resourceTag)
        }
        val helper = XYReactNativeExtension.instance.getContainerHelper()
        helper?.setBundleName(bundleType)

        SkinManager.getInstance(activity).removeSkinChangeListener(skinChangeListener)
        receiveExceptionListener = null
    }

    /**
     * loadRN does not set this time, so onStart must run first for attachReactView's durations to
     * be meaningful.
     */
    fun onStart() {
        pageStartTime = System.currentTimeMillis()
        XHSLog.info(BusinessType.RN_LOG, "ReactView", "onPresenterStart")
    }

    /**
     * The key and tag are kept for release's clearResource, and the previous pair lets the
     * resource manager preload against the old one. A later successful attach replaces resourceKey
     * with the bundle path, but resourceTag stays as set here.
     */
    fun updateResource(key: String?, tag: String?, lastResourceKey: String?, lastResourceTag: String?) {
        resourceKey = key
        resourceTag = tag
        XYReactNativeExtension.instance.getResourceManager()?.preloadResource(key, tag, lastResourceKey, lastResourceTag, queryParams, true)
    }

    /**
     * Reads the whole file as UTF-8, and any exception gives "".
     */
    private fun readFileText(file: File): String {
        var content = ""
        try {
            val source: BufferedSource = FileSystem.SYSTEM.source(file).buffer()
            content = source.readUtf8()
            source.close()
        } catch (e: Exception) {
            content = ""
        }
        return content
    }

    companion object {
        /**
         * Every presenter-side lookup goes through a weak reference, so each method has to cope
         * with a collected presenter, view or activity. whitePageResult remembers the verdict of
         * the first reported check.
         */
        class WhitePageMonitorContext(private val presenterWeakRef: WeakReference<ReactViewNonBlockPresenter>,
                                      private val viewWeakRef: WeakReference<View>,
                                      private val activityWeakRef: WeakReference<Activity>,
                                      private val reactViewAbs: WeakReference<ReactViewAbs?>) : IWhitePageMonitorContext {
            private var whitePageResult: Boolean? = null

            override fun getScreenshotContext(): ScreenshotContext {
                val extData = JSONObject()
                extData.put("page_state", presenterWeakRef.get()?.pageState ?: "none")
                return ScreenshotContext(activity = activityWeakRef, view = viewWeakRef, extData = extData)
            }

            /**
             * Null when the view was collected or is not a ReactViewNonBlockContainer.
             */
            override fun isSupportCheckBlank(): Boolean? {
                val view = viewWeakRef.get()
                val container = view as? ReactViewNonBlockContainer
                return container?.mReactViewAdd
            }

            /**
             * Result types 1 and 3 are sent to the exception listener as WHITE_SCREEN. The first
             * result sets whitePageType to 2 when abnormal or 0 when normal, and records the
             * score. Later results change it only from an abnormal first check to 1 when the page
             * now reads normal: abnormal then normal gives 2, then 1. Logging still happens when
             * the presenter or monitor is gone.
             */
            override fun reportResult(result: WhiteScreenResult, captureBitmap: Bitmap, rect: Rect, extData: JSONObject?) {
                val reportMsg = "type = ${result.type}, ratio = ${result.ratio}, captureDuration = ${result.firstTime}, parseDuration = ${result.lastTime}, color = ${Integer.toHexString(result.color)}, ext = $extData"
                if ((result.type == 1) || (result.type == 3)) {
                    presenterWeakRef.get()?.receiveExceptionListener?.onReceiveException(RnErrorType.WHITE_SCREEN, true, reportMsg)
                }
                XHSLog.infoAppLog("ReactNonBlockPresenter", "onGetWhiteScreenResult $reportMsg")
                val monitor = presenterWeakRef.get()?.whitePageMonitor ?: return
                val monitorKey = presenterWeakRef.get()?.monitorKey
                val whitePageResult = this.whitePageResult
                if (whitePageResult == null) {
                    monitor.isAbnormalResult(result).apply {
                        this@WhitePageMonitorContext.whitePageResult = this
                        if (this) {
                            RNPagePerfMonitor.putValue(monitorKey, "whitePageType", 2)
                        } else {
                            RNPagePerfMonitor.putValue(monitorKey, "whitePageType", 0)
                        }
                    }
                    RNPagePerfMonitor.putExtraInfo(monitorKey, "whiteNodeCheck", result.score)
                } else {
                    val isNormal = !monitor.isAbnormalResult(result)
                    if (whitePageResult == true && isNormal) {
                        RNPagePerfMonitor.putValue(monitorKey, "whitePageType", 1)
                    }
                }
            }

            /**
             * The set holds the skin's white color value and nothing else.
             */
            override fun getIgnoredNodeIds(): Set<Int> {
                return setOf(SkinResourcesUtils.getWhiteColor())
            }

            /**
             * Keeps the rect given, so no area is trimmed before checking.
             */
            override fun computeCheckRect(capture: Bitmap, rect: Rect): Rect {
                return rect
            }

            override fun isEnabled(): Boolean {
                return super.isEnabled()
            }

            /**
             * True only when viewIsFont is explicitly false. An empty reference gives null ==
             * false, which is false, and that is the case for monitors created in init.
             */
            override fun isJustCheckFullWhite(): Boolean {
                return reactViewAbs.get()?.viewIsFont == false
            }

            override fun onCaptureFailed(reason: String) {
                return super.onCaptureFailed(reason)
            }
        }
    }

    /**
     * Only String entries are returned. A value stored with a non-String type through
     * putBundleValue reads back as null.
     */
    fun getParam(param: String): String?{
        return this.params?.getString(param)
    }

    /**
     * Does nothing after release, because the monitor is null then.
     */
    fun reportWhitePageError(errorMessage: String, errorType: WhitePageErrorType) {
        whitePageMonitor?.reportError(errorMessage, errorType)
    }
}
