/*
 * Hosts one React Native page and reports how that page loads. onCreate reads tracing and perf
 * keys from the intent, picks a render type, asks ReactPagePresenter to start rendering and shows
 * a loading skeleton. The presenter's result then arrives through loadingRnViewSuccess or
 * loadingRnViewFail. Success puts the react view into rootView, either at once or when the view
 * first appears, with a 15 s timeout fallback. Failure shows an error page whose refresh button
 * retries in a safe mode. Lifecycle changes reach the view through syncReactViewLifecycle. Perf,
 * first-screen and white-page monitors share perfMonitorKey, and the nested listener classes reach
 * back to the activity only through weak references.
 */
package com.lorvodex.xhsreactnative.ui

import com.facebook.react.setIsSSRRender
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.children

import com.airbnb.lottie.LottieAnimationView
import com.facebook.react.bridge.JavaMethodWrapper
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.infra.CSRRenderReadyListener
import com.facebook.react.infra.SSRRenderStatusCallback
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.monitor.ReactLCPMonitorManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.android.page.monitor.IWhitePageMonitorContext
import com.lorvodex.android.page.monitor.ScreenshotContext
import com.lorvodex.android.page.monitor.parser.WhiteScreenResult
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.android.page.monitor.util.ScreenshotUtil
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.redreactnative.track.HybridRNMinVersionHitResult
import com.lorvodex.rn.spi.ContainerInfo
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.IRNPageRoute
import com.lorvodex.rn.spi.IRNReactView
import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.ReactFirstScreenCompleteListener
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.FeClientTracker
import com.lorvodex.rn.tracker.HybridContainerContext
import com.lorvodex.rn.tracker.HybridRnInternalBundleUsage
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.rn.tracker.ReactFirstScreenRetryMonitor
import com.lorvodex.rn.tracker.ReactSafeModeApmTrack
import com.lorvodex.rn.tracker.ReactStabilityTrack
import com.lorvodex.rn.tracker.RevanStartupLinkErrorType
import com.lorvodex.rn.tracker.RevanStartupLinkHelper
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.rn.tracker.RnPageContainerContext
import com.lorvodex.rn.tracker.SSRApmTrack
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenMonitor
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenTrack
import com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.tracker.util.TrackActivityUtil
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.cache.ReactInstanceCacheManager
import com.lorvodex.xhsreactnative.entities.ReactDeeplinkParamsConfig
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.hybrid.monitor.HybridWhitePageMonitor
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl
import com.dalvario.utils.BitmapUtils
import com.lorvodex.xhsreactnative.utils.ssr.RenderType
import com.lorvodex.xhsreactnative.utils.ssr.RnFirstScreenUtils
import com.lorvodex.xhsreactnative.view.ReactView
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.utils.subscribeThrottledClicks
import com.lorvodex.xhstheme.view.XYToolBar

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Locale

import org.json.JSONObject

/**
 * Rn 页面入口
 */
open class XhsReactActivity : BaseActivity(), IReactPageView, IRNPageRoute, IHybridPageProxy, CSRRenderReadyListener {
    /**
     * The activity is passed in three roles. onPresenterStart followed by onStartRender begins
     * each render attempt, and bundleType, bundleVersion, rawUrl and bundlePath are read back from
     * the presenter.
     */
    private val pagePresenter: ReactPagePresenter = ReactPagePresenter(this, this, this)

    /**
     * Holds the loading-timeout runnables posted by loadingRnViewSuccess, so that onDestroy can
     * cancel each one and none fires against a destroyed page.
     */
    private val pendingRunnables: ArrayList<Runnable> = ArrayList()

    private var pageRoute: String = ""

    /**
     * Stays true until the first refresh-button retry; only that first retry takes the forced
     * re-initialise branch.
     */
    private var firstAttempt: Boolean = true

    /**
     * Used by reloadBundleAsync and by the re-render in onResume, so every retry renders as CSR
     * whatever type onCreate resolved.
     */
    private val defaultRenderType: RenderType = RenderType.CSR

    /**
     * Resolved from the page name in onCreate. SSR and SSR_PRELOAD switch on the global SSR flag
     * and the short first-screen timeout, and they make the appear listener ignore appearances
     * after the view is attached.
     */
    private var renderType: RenderType = RenderType.CSR

    /**
     * In milliseconds; given to the presenter as firstScreenTimeout only for the SSR render types.
     */
    private val ssrWaitMillis: Long = 1000L

    /**
     * Nullable, and always checked with `== true` or `!= true`, so null behaves like false. When
     * true, onCreate does not set the layout, and showLoading and prepareReactViewContainer leave
     * rootView's existing children in place.
     */
    private var nsrViewAdded: Boolean? = false

    /**
     * Set by ReactMarkerListener so that the two first_layout costs are reported at most once per
     * activity.
     */
    private var firstLayoutLogged: Boolean = false

    /**
     * Switched on by the error page's refresh button. It makes setupFirstScreenMonitor start the
     * retry monitor and makes both attach and failure report to safeModeTrack.
     */
    private var safeModeActive: Boolean = false

    /**
     * Created on the first refresh tap and reused after that. loadSuccess becomes 1 when the view
     * appears and 0 when the error page is shown again.
     */
    private var safeModeTrack: ReactSafeModeApmTrack? = null

    /**
     * Stopped on background, on the first touch, and on destroy; setupFirstScreenMonitor creates
     * it only once per activity.
     */
    private var firstScreenMonitor: ReactFirstScreenMonitor? = null

    private var firstScreenRetryMonitor: ReactFirstScreenRetryMonitor? = null

    /**
     * Cleared when detection starts or a route opens, and set by
     * WhitePageMonitorContext.reportResult; isReady exposes it.
     */
    private var whitePageChecked: Boolean = false

    /**
     * Null means no white-page result yet for the current route. The first result fixes
     * whitePageType, and only an abnormal first result can be upgraded later.
     */
    private var whitePageResult: Boolean? = null

    /**
     * Set by loadingRnViewFail and cleared by prepareReactViewContainer before each attach; read
     * when deciding whether to skip the white-page check.
     */
    private var loadFailed: Boolean = false

    /**
     * Exposed through the overridable getBundleContainerInfo. Null is treated as a direct router
     * open: it selects the firstScreen scene, accessType 0, and a perf page-state update on
     * destroy.
     */
    private var containerInfo: ContainerInfo? = null

    /**
     * Taken in onCreate before super.onCreate and copied into the view's containerCreateStartTime
     * once loading succeeds.
     */
    private var createTimeMillis: Long = 0L

    /**
     * Trace id for the startup link. It comes from the intent, or from a new trace started in
     * onCreate. It keys the RevanStartupLinkMonitor lookups for the init and render stages, and
     * its session is cleared in onDestroy.
     */
    var startupLinkId: String? = null

    /**
     * Key into RNPagePerfMonitor. It comes from the intent extra, defaulting to 0, and
     * checkPerfMonitor replaces it with a fresh monitor's key when nothing is registered under it.
     * A route open can switch it to the first-screen tracker's key.
     */
    private var perfMonitorKey: Long? = null

    var whitePageMonitor: HybridWhitePageMonitor? = null
        private set

    /**
     * The update-bundle overlay. It is inflated from the ViewStub the first time it is needed and
     * kept, because a ViewStub can be inflated only once; setView can replace it.
     */
    private var loadingOverlayView: View? = null

    /**
     * Bound in onCreate from the layout, and only when nsrViewAdded is not true. Reading it before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: FrameLayout

    lateinit var container: FrameLayout

    private lateinit var reactDevView: ReactDevView

    private lateinit var updateBundleView: ViewStub

    /**
     * Taken after rendering has started in onCreate; it is the base for the container-init cost
     * and for the first_layout cost.
     */
    private var startTimeMillis: Long = 0L

    /**
     * True once the react view has been added to rootView, and reset by showLoading. The timeout
     * runnable, the SSR appear guard, the detached-view check in onResume and isSupportCheckBlank
     * all read it.
     */
    private var reactViewAttached: Boolean = false

    var reactViewAbs: ReactViewAbs? = null
        private set

    /**
     * Mirrors whether the activity is between onResume and onPause, so that a view attached later
     * is given the matching host state.
     */
    private var resumed: Boolean = false

    /**
     * Read once per activity. With the experiment default of 1 the result is false; only the value
     * 2 turns detection on. Example: a value of 1 or 3 gives false.
     */
    val whiteDetectEnabled: Boolean =
        (getXyExperiment().getValue("rn_white_detect", object : TypeToken<Int>() {}.type, 1) as Number).toInt() == 2

    /**
     * Holds only a weak reference, so that registration in ReactMarker's listener list does not
     * keep a destroyed activity alive. It is added in onStart and removed in onStop.
     */
    private val markerListener: ReactMarker.MarkerListener = ReactMarkerListener(WeakReference(this))

    /**
     * On background it stops both first-screen monitors with reason "onBackground" and updates the
     * perf page state. Coming back to the foreground does nothing.
     */
    private val mAppStatusChangedListener = object : XYUtilsCenter.OnAppStatusChangedListener {
        override fun onBackground() {
            XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=" + getPageName() + " onBackground")
            firstScreenMonitor?.stop("onBackground")
            firstScreenRetryMonitor?.stop("onBackground")
            RNPagePerfMonitor.updatePageState(perfMonitorKey)
        }

        override fun onForeground(activity: Activity?) {
        }
    }

    /**
     * Read lazily from the intent; 0 when the router did not supply a start time.
     */
    private val routerStartTime: Long by lazy { intent.getLongExtra("rn_router_start", 0L) }

    /**
     * Built on first access, and it captures rnFirstScreenTracker and the perfMonitorKey current
     * at that moment. Its stability extra starts as the INTENT_OPEN_FROM value, or empty.
     */
    val rnChainTracker: ReactApmTrack by lazy {
        val tracker = ReactApmTrack(rnFirstScreenTracker, perfMonitorKey)
        tracker.trackRouterStart(routerStartTime)
        val stage = tracker.stabilityTrack
        stage.extra = intent.getStringExtra("INTENT_OPEN_FROM") ?: ""
        tracker
    }

    /**
     * Built on first access with the perf key and session ids current then. Later route opens read
     * perfKey back from it.
     */
    private val rnFirstScreenTracker: ReactFirstScreenTrack by lazy {
        val tracker = ReactFirstScreenTrack()
        tracker.screenData.pageEndTracker?.routerStart = routerStartTime
        tracker.perfKey = perfMonitorKey
        tracker.sdkSessionId = rnPageContext?.sessionId
        tracker.pageSessionId = rnPageContext?.pageSessionId
        tracker
    }

    /**
     * A safe cast, so the result is null when the extra is absent or of another type. Null counts
     * as neither hiddenLoading nor hiddenErrorView.
     */
    private val reactDeeplinkParamsConfig: ReactDeeplinkParamsConfig<*>? by lazy {
        intent.getSerializableExtra("key_deeplink_base_params_config") as? ReactDeeplinkParamsConfig<*>
    }

    /**
     * Makes sure that only the first outcome, success or failure, is sent to ReactActivityTrack;
     * loadState still changes on each outcome.
     */
    private var routeTrackPending: Boolean = true

    /**
     * Moves from "none" to "loading" in onCreate, then to "success" or "failed". It is sent as
     * page_state with each screenshot context.
     */
    private var loadState: String = "none"

    /**
     * Lets reportContainerLoaded run once. A restored activity reads false from the saved state,
     * so it does not report again.
     */
    private var firstCreate: Boolean = true

    /**
     * Looked up afresh on each access using HYBRID_CONTEXT_ID. It is null when no context is
     * registered under that id or the context is of another type.
     */
    private val rnPageContext: RnPageContainerContext?
        get() = HybridContainerContext.findContext(intent.getStringExtra("HYBRID_CONTEXT_ID")) as? RnPageContainerContext

    val sessionId: String
        get() = rnPageContext?.sessionId ?: ""

    /**
     * The page reports ready only after a white-page result has arrived for the current route.
     */
    override fun isReady(): Boolean = whitePageChecked

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
     * IllegalArgumentException otherwise. Example: "#FFFFFF" gives opaque white, while "12ab"
     * falls back to the skin background. The same value also feeds the white-page ignore set.
     */
    open fun getCurrentSceneBackgroundColor(): Int {
        val raw = intent.getStringExtra("custom_backgroundColor")
        return if (!raw.isNullOrEmpty()) {
            try {
                Color.parseColor(raw)
            } catch (e: Exception) {
                SkinResourcesUtils.getSkinColor(com.example.reds_color.R.color.reds_Bg)
            }
        } else {
            SkinResourcesUtils.getSkinColor(com.example.reds_color.R.color.reds_Bg)
        }
    }

    @SuppressLint("DefaultLocale")
    open fun startLoading(parent: ViewGroup) {
        // Inflated with attachToRoot true, so the lottie view is then looked up inside parent
        // itself.
        LayoutInflater.from(this).inflate(R.layout.xyreactnative_layout_loading, parent, true)
        val lottieAnimationView = parent.findViewById<View>(R.id.lottie) as LottieAnimationView
        val lottieName = pagePresenter.loadSkeletonJson()
        val skeletonFolder = pagePresenter.getDrawableDirectory()
        // A skeleton JSON from the presenter switches the view to WRAP_CONTENT (-2) in both
        // dimensions and loads its images from the skeleton folder; otherwise the layout's own
        // animation is used.
        if (lottieName.isNotEmpty()) {
            lottieAnimationView.layoutParams.width = -2
            lottieAnimationView.layoutParams.height = -2
            lottieAnimationView.setImageAssetDelegate { asset ->
                val name = ("src/assets/skeleton/" + asset.dirName + asset.fileName).replace("/", "_").lowercase(Locale.getDefault())
                BitmapUtils.decodeFile(skeletonFolder + name)
            }
            lottieAnimationView.setAnimationFromJson(lottieName, "react")
        }
        // Plays in both cases; a repeat count of -1 is Lottie's INFINITE, so the animation loops
        // until the loading views are removed.
        lottieAnimationView.playAnimation()
        lottieAnimationView.setRepeatCount(-1)
    }

    /**
     * Runs on the named background thread started in onCreate. Until it assigns whitePageMonitor,
     * every `whitePageMonitor?.` call elsewhere is skipped.
     */
    private fun startWhitePageDetect() {
        this.whitePageChecked = false
        ScreenshotUtil.setPixelCopyEnabled(true)
        val factory = WhitePageMonitorContext(WeakReference<Activity>(this))
        val pageTag = javaClass.simpleName
        this.whitePageMonitor = HybridWhitePageMonitor(factory, pageTag, "rn")
    }

    /**
     * Records the container-end stage, reports the first container load once, and then stops if
     * the activity is already destroyed. Otherwise it stores the view, sets up first-screen
     * monitoring and attaches the view. A ReactView is attached at once; any other view is
     * attached when it first appears, guarded by a 15 s timeout that turns the load into a
     * failure.
     */
    override fun loadingRnViewSuccess(reactView: IRNReactView, bundleType: String, bundlePath: String) {
        val view = reactView as ReactViewAbs
        val monitor = RNPagePerfMonitor
        monitor.recordStage(this.perfMonitorKey, "containerCreateEnd")
        monitor.putValue(this.perfMonitorKey, "bundleVersion", bundleVersion ?: "")
        this.rnChainTracker.trackContainerViewStart(ReactApmTrack.currentTime, bundleType, bundleVersion ?: "", getPageName())
        val containerTracker = view.containerTracker
        containerTracker?.containerCreateStartTime = this.createTimeMillis
        containerTracker?.containerCreateEndTime = System.currentTimeMillis()
        if (this.firstCreate) {
            this.firstCreate = false
            ReactStabilityTrack.reportContainerLoaded(bundleType, bundleVersion ?: "", getPageName())
        }
        // The perf and stability reports above still record even when the activity died before
        // loading finished.
        if (this.isDestroyed) {
            return
        }
        val hitResult = HybridRNMinVersionHitResult.getOrCreate(bundleType)
        hitResult.isLoadSuccess = "1"
        hitResult.report()
        val runApplicationStart = System.currentTimeMillis()
        view.setPageRoute(getMatchedPath())
        this.reactViewAbs = view
        setupFirstScreenMonitor()
        // A ReactView is attached on the next main-thread turn, without waiting for it to appear
        // and without a timeout.
        if (reactView is ReactView) {
            LightExecutor.postOnMain {
                prepareReactViewContainer()
                rootView.addView(reactView as View)
                syncReactViewLifecycle()
                markLoadSuccess()
                this.reactViewAttached = true
            }
        } else {
            // Falls back to the error page when the view has not appeared in time
            val loadingTimeoutRunnable = Runnable {
                if (this.reactViewAttached) {
                    return@Runnable
                }
                // When the application never ran, the instance's startup record supplies the error
                // code and message for the container-init stage.
                if (!view.hasRunApplication) {
                    try {
                        val info = view.mXhsRNInstance?.createInstance() as? RevanStartupLinkRecordInfo
                        if (info != null) {
                            startupLinkId?.let { traceId ->
                                val linkMonitor = RevanStartupLinkMonitor.findMonitor(traceId, RevanStartupStage.RN_CONTAINER_INIT)
                                if (info.errorCode != null && linkMonitor != null) {
                                    linkMonitor.markErrorType(info.errorCode!!)
                                }
                                if (info.errorMessage != null && linkMonitor != null) {
                                    linkMonitor.markErrorMsg(info.errorMessage!!)
                                }
                                linkMonitor?.track()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val hasActiveInstance = this.reactViewAbs?.currentReactInstanceManager?.currentReactContext?.hasActiveReactInstance() == true
                XHSLog.infoAppLog("xhsReactActivity", "loading timeout, hasActiveInstance=$hasActiveInstance")
                startupLinkId?.let { traceId ->
                    val linkMonitor = RevanStartupLinkMonitor.findMonitor(traceId, RevanStartupStage.RN_RENDER)
                    linkMonitor?.markErrorType(RevanStartupLinkErrorType.viewLoadFailed)
                    linkMonitor?.markErrorMsg("RN view not attached hasActiveInstance: $hasActiveInstance")
                    linkMonitor?.track()
                }
                // The view is released before the failure path runs. "loading timeout" as errMsg
                // keeps loadingRnViewFail from also reporting a white-page error.
                view.onHostDestroy(this)
                RNPagePerfMonitor.failMonitor(this.perfMonitorKey, 7000, "15s loading timeout", true)
                loadingRnViewFail(bundleType, bundlePath, true, "loading timeout")
            }
            // Registered before it is posted, so that onDestroy can always find it. 15000 ms
            // matches the "15s loading timeout" text.
            this.pendingRunnables.add(loadingTimeoutRunnable)
            LightExecutor.postDelayedOnMain(loadingTimeoutRunnable, 15000L)
            view.setViewAppearListener {
                // Under SSR render types, an appearance after the view is attached is ignored. For
                // other types, each appearance runs the whole attach sequence again.
                if (this.reactViewAttached && (this.renderType == RenderType.SSR_PRELOAD || this.renderType == RenderType.SSR)) {
                    return@setViewAppearListener
                }
                val appearMonitor = RNPagePerfMonitor
                appearMonitor.putExtraInfo(this.perfMonitorKey, "rnViewAppear", appearMonitor.now())
                prepareReactViewContainer()
                rootView.addView(reactView as View)
                syncReactViewLifecycle()
                this.onReactViewAttached()
                this.markLoadSuccess()
                this.reactViewAttached = true
                startupLinkId?.let { traceId ->
                    RevanStartupLinkMonitor.findMonitor(traceId, RevanStartupStage.RN_RENDER)?.track()
                }
                XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "rn tti :" + (System.currentTimeMillis() - runApplicationStart))
                if (this.safeModeActive) {
                    this.safeModeTrack?.loadSuccess = 1
                    this.safeModeTrack?.report()
                }
                trackRNBundleUsage(isSuccess = true)
            }
            // This success report is sent as soon as the listener is registered, not when the view
            // appears.
            this.reactViewAbs?.containerTracker?.let { tracker ->
                tracker.setMatchedPath(getMatchedPath())
                tracker.setPageUrl(getPageName())
                tracker.setSessionId(sessionId)
                tracker.setPageSessionId(rnPageContext?.pageSessionId ?: "")
                tracker.routerStart = routerStartTime
                tracker.setContainerName(this@XhsReactActivity::class.java.simpleName)
                tracker.reportSuccess("rnT")
            }
        }
    }

    /**
     * Records the fallback, opens fallbackUrl through the router, and closes this page only when
     * finishSelf is set.
     */
    override fun reportPageLoad(bundleType: String?, pageUrl: String?, fallbackUrl: String?, finishSelf: Boolean) {
        ReactActivityTrack.trackPageFallback(bundleType ?: "", pageUrl ?: "", fallbackUrl ?: "", "react view is null")
        Routers.build(fallbackUrl).open(this)
        if (finishSelf) {
            finish()
        }
    }

    /**
     * Does nothing until a view exists. The view gets resume, resume type and visible, or pause,
     * hide and not visible, according to resumed.
     */
    private fun syncReactViewLifecycle() {
        val reactViewAbs = this.reactViewAbs ?: return
        if (this.resumed) {
            reactViewAbs.onHostResume(this)
            val type = TrackActivityUtil.getResumeType(this).value
            XHSLog.debug(BusinessType.RN_LOG, "activityResumeType", "activity is $this, type is $type")
            reactViewAbs.setResumeType(type)
            reactViewAbs.setPageVisible(true)
        } else {
            reactViewAbs.onHostPause(this)
            reactViewAbs.onPageHide()
            reactViewAbs.setPageVisible(false)
        }
    }

    /**
     * Makes sure a perf monitor exists, records a fresh container start with retry=1, clears the
     * recorded error, restarts the presenter and session, then renders the default type. When
     * detection is enabled the render is posted to the main queue instead of being called inline.
     */
    fun reloadBundleAsync() {
        checkPerfMonitor()
        val monitor = RNPagePerfMonitor
        monitor.recordStage(this.perfMonitorKey, "containerCreateStart", monitor.now())
        monitor.putSubStage(this.perfMonitorKey, "containerInitStart", monitor.now())
        monitor.putValue(this.perfMonitorKey, "retry", 1)
        monitor.putExtraInfo(this.perfMonitorKey, "retryTime", monitor.now())
        monitor.recordError(this.perfMonitorKey, 0, "", true)
        this.pagePresenter.onPresenterStart()
        this.rnPageContext?.resetSessionId()
        if (whiteDetectEnabled) {
            LightExecutor.postOnMain { this.pagePresenter.onStartRender(this, this.defaultRenderType, true) }
        } else {
            this.pagePresenter.onStartRender(this, this.defaultRenderType, true)
        }
    }

    /**
     * Each ACTION_DOWN stops the first-screen monitor with reason "touch", and it restarts the LCP
     * session clock when the manager asks for a reset. The event is always passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            firstScreenMonitor?.stop("touch")
            if (ReactLCPMonitorManager.needsReset) {
                ReactLCPMonitorManager.sessionStartTime = System.currentTimeMillis()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Stores FMP data on the page-end tracker. Once onPause has set that tracker to null, these
     * writes do nothing.
     */
    override fun reportEvent(affects: Int, extraInfo: Map<String, Any>, timeStamp: Long) {
        rnFirstScreenTracker.screenData.pageEndTracker?.fmpLoad = affects
        rnFirstScreenTracker.screenData.pageEndTracker?.extraInfo = extraInfo
        rnFirstScreenTracker.screenData.pageEndTracker?.firstMeaningfulPaint = timeStamp
    }

    /**
     * Clears the loading views unless nsrViewAdded is true, refreshes the dev menu and clears the
     * failure flag, ahead of each attach.
     */
    open fun prepareReactViewContainer() {
        if (this.nsrViewAdded != true) {
            rootView.removeAllViews()
        }
        showReactDevMenu()
        this.loadFailed = false
    }

    /**
     * Returns pageTag to the caller with RESULT_OK (-1), only when the intent carried one.
     */
    override fun finish() {
        val pageTag = intent.getStringExtra("pageTag")
        if (pageTag != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("pageTag", pageTag)
            setResult(-1, resultIntent)
        }
        super.finish()
    }

    private fun setupBackgroundColor() {
        rootView.setBackgroundColor(getCurrentSceneBackgroundColor())
    }

    /**
     * Same parse-or-fallback rule as the background colour. A bad colour string is also logged
     * with its exception.
     */
    private fun setupNavigationBarColor() {
        val color = intent.getStringExtra("custom_nav_bar_color")
        if (!color.isNullOrEmpty()) {
            try {
                val colorInt = Color.parseColor(color)
                window?.setNavigationBarColor(colorInt)
            } catch (e: Exception) {
                window?.setNavigationBarColor(SkinResourcesUtils.getSkinColor(com.example.reds_color.R.color.reds_Bg))
                XHSLog.errorWithThrowable(BusinessType.RN_LOG, "setNavigationBar", "setNavigationBar error exception=" + e.message, e)
            }
        } else {
            window?.setNavigationBarColor(SkinResourcesUtils.getSkinColor(com.example.reds_color.R.color.reds_Bg))
        }
    }

    /**
     * Also renames the first-screen data and updates the white-page monitor's path when that
     * monitor exists.
     */
    override fun setRoute(pageRoute: String) {
        this.pageRoute = pageRoute
        rnFirstScreenTracker.screenData.pageName = pageRoute
        whitePageMonitor?.setCustomMatchedPath(pageRoute)
    }

    /**
     * The transparent colour is applied first, so a statusBar value can override it. "1" gives
     * gray with system UI flags cleared; "2" gives white with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
     * (8192); "0" adds FLAG_FULLSCREEN (1024). Any other value leaves the status bar unchanged.
     */
    private fun setupStatusBar() {
        if (intent.getStringExtra("statusbar_transparent") == "true") {
            window.setStatusBarColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorTransparent))
        }
        val statusBarStyle = intent.getStringExtra("statusBar")
        when (statusBarStyle) {
            "1" -> {
                window.setStatusBarColor(getColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel1))
                window.getDecorView().setSystemUiVisibility(0)
            }
            "2" -> {
                window.setStatusBarColor(getColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorWhite))
                window.getDecorView().setSystemUiVisibility(8192)
            }
            "0" -> {
                window.addFlags(1024)
            }
        }
    }

    override fun showUpdateBundleView(message: String) {
        // Inflates the stub on the first call and reuses the cached overlay after that.
        val loadingOverlayView = loadingOverlayView ?: (updateBundleView.inflate() as ViewGroup)
        this.loadingOverlayView = loadingOverlayView
        val frameLayout = loadingOverlayView.findViewById<ViewGroup>(R.id.xyreactnativeLoadingFrame)
        startLoading(frameLayout)
        loadingOverlayView.findViewById<TextView>(R.id.xyreactnativeMessage).text = message
        loadingOverlayView.visibility = View.VISIBLE
        loadingOverlayView.findViewById<Button>(R.id.xyreactnativeCancelButton).setOnClickListener { hideUpdateBundleView() }
        // Consumes every touch so that the page underneath cannot be used while the overlay shows;
        // Cancel only hides it.
        loadingOverlayView.setOnTouchListener { _, _ -> true }
    }

    /**
     * Runs only when the config value is 1 (default 1) and a view with an instance manager exists.
     * bundleType must be non-null here, because `!!` throws otherwise. In safe mode with retry
     * monitoring enabled, the reference to the regular monitor is dropped and a retry monitor is
     * started.
     */
    fun setupFirstScreenMonitor() {
        if (getDefaultCenter().getValueJustOnce("andr_rn_lcp_monitor", object : TypeToken<Int>() {}.type, 1) != 1) return
        val reactViewAbs = this.reactViewAbs ?: return
        val instanceManager = reactViewAbs.currentReactInstanceManager ?: return
        if (this.firstScreenMonitor == null) {
            XHSLog.debugAppLog("NSR ==>", "nsrViewAdded=$nsrViewAdded")
            val monitor = ReactFirstScreenMonitor(this, rnFirstScreenTracker, intent.getLongExtra("rn_router_start", 0L), WeakReference(instanceManager), bundleType!!, bundleVersion, this.pagePresenter.rawUrl, reactViewAbs.isPreloaded())
            this.firstScreenMonitor = monitor
            monitor.completeListener = FirstScreenCompleteListener(WeakReference(this))
            this.firstScreenMonitor?.start()
        }
        if (this.safeModeActive && RNPagePerfMonitor.isRetryMonitorEnabled()) {
            this.firstScreenMonitor = null
            val retryMonitor = ReactFirstScreenRetryMonitor(this, perfMonitorKey, intent.getLongExtra("rn_router_start", 0L), WeakReference(instanceManager), bundleType!!, bundleVersion, this.pagePresenter.rawUrl, reactViewAbs.isPreloaded())
            this.firstScreenRetryMonitor = retryMonitor
            retryMonitor.start()
        }
    }

    /**
     * Skipped when the deeplink config hides loading or nsrViewAdded is true. Otherwise it
     * replaces rootView's content with the skeleton and marks the view as detached.
     */
    open fun showLoading() {
        if (reactDeeplinkParamsConfig?.hiddenLoading == true) return
        if (this.nsrViewAdded == true) return
        rootView.removeAllViews()
        startLoading(rootView)
        this.reactViewAttached = false
    }

    /**
     * In debug mode it wires the dev view to the current instance. The static force-reload flag
     * outlives recreate(). Example: a force reload sets the flag and recreates the activity; the
     * new activity's first prepareReactViewContainer sees true, clears the flag and calls
     * handleReloadJS once.
     */
    protected fun showReactDevMenu() {
        val enableDev = XhsReactApplication.isDebugMode() == true
        if (enableDev) {
            reactDevView.visibility = View.VISIBLE
            reactDevView.mReactInstanceManager = reactViewAbs?.currentReactInstanceManager
            reactDevView.mDevEnv = reactViewAbs
            reactDevView.forceReloadCallback = {
                shouldForceReloadStatic = true
                recreate()
            }
            reactDevView.rawRNUrl = getPageName()
            var shouldReload = shouldForceReloadStatic
            if (!shouldReload) {
                shouldReload = reactViewAbs?.needReload() == true
            }
            if (!shouldReload) return
            shouldForceReloadStatic = false
            reactViewAbs?.currentReactInstanceManager?.devSupportManager?.also { devSupportManager ->
                devSupportManager.reloadSettings()
                devSupportManager.handleReloadJS()
            }
        } else if (ReactFirstScreenMonitor.showLcpDebugInfo()) {
            reactDevView.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactViewAbs?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The react view handles back first; the activity handles it only when the view reports
        // false or there is no view.
        val handled = reactViewAbs?.handleBackPressed() ?: false
        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Refreshes React's cached display metrics so that layout uses the new size and density.
        DisplayMetricsHolder.initDisplayMetrics(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.startupLinkId = intent.getStringExtra(RevanStartupLinkHelper.sessionIdKey) ?: RevanStartupLinkMonitor.startTrace("onCreate")
        // Removed after reading, so that later reads of this intent do not pick up the same trace
        // id again.
        intent.removeExtra(RevanStartupLinkHelper.sessionIdKey)
        this.perfMonitorKey = intent.getLongExtra("rn_page_monitor_key", 0L)
        // Also stamps the page context with the key; with no extra the key is 0 and
        // checkPerfMonitor decides whether to replace it.
        this.perfMonitorKey?.let { rnPageContext?.timestamp = it }
        checkPerfMonitor()
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "onCreate pageUrl=${getPageName()} perfMonitorKey=$perfMonitorKey")
        val monitor = RNPagePerfMonitor
        monitor.recordStage(this.perfMonitorKey, "containerCreateStart", monitor.now())
        monitor.putValue(this.perfMonitorKey, "containerType", 0)
        monitor.putSubStage(this.perfMonitorKey, "containerInitStart", monitor.now())
        // The fragment-state keys are dropped before super.onCreate, so FragmentActivity restores
        // no fragments from them; accessType 3 marks a restored launch.
        savedInstanceState?.let {
            it.remove("android:support:fragments")
            it.remove("android:fragments")
            it.get("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let { bundle ->
                if (bundle is Bundle) {
                    bundle.remove("android:support:fragments")
                }
            }
            monitor.putValue(this.perfMonitorKey, "accessType", 3)
        }
        this.createTimeMillis = System.currentTimeMillis()
        // The presenter is started and given the extras before super.onCreate, and rendering
        // starts before the layout is bound. The attach steps in loadingRnViewSuccess reach
        // rootView only through a posted runnable or the appear listener.
        this.pagePresenter.onPresenterStart()
        this.pagePresenter.revanStartupSessionId = this.startupLinkId
        this.pagePresenter.setData(intent.extras)
        setActivityCreateTime(System.currentTimeMillis())
        super.onCreate(savedInstanceState)
        DisplayMetricsHolder.initDisplayMetrics(this)
        this.renderType = RnFirstScreenUtils.resolveRenderType(getPageName())
        this.pagePresenter.onStartRender(this, this.renderType, false)
        this.loadState = "loading"
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, this.mAppStatusChangedListener)
        this.startTimeMillis = System.currentTimeMillis()
        disableSwipeBack()
        setupStatusBar()
        setupNavigationBarColor()
        GlobalReactInstanceManager.addPageView(this)
        val tracker = ReactActivityTrack
        tracker.trackPageEnter(this, this.pagePresenter.bundleType)
        if (this.nsrViewAdded != true) {
            setContentView(R.layout.xyreactnative_layout)
            rootView = findViewById<View>(R.id.rootView)!! as FrameLayout
            reactDevView = findViewById<View>(R.id.reactDevView)!! as ReactDevView
            updateBundleView = findViewById<View>(R.id.updateBundleView)!! as ViewStub
            container = findViewById<View>(R.id.container)!! as FrameLayout
        }
        setupBackgroundColor()
        tracker.trackInitContainer(bundleType, bundleVersion, System.currentTimeMillis() - this.startTimeMillis)
        showLoading()
        // The SSR flag and callback are static in JavaMethodWrapper. They are set or cleared on
        // every create, and onDestroy clears the callback.
        if (this.renderType == RenderType.SSR || this.renderType == RenderType.SSR_PRELOAD) {
            this.pagePresenter.firstScreenTimeout = this.ssrWaitMillis
            JavaMethodWrapper.isSSRRender = true
            JavaMethodWrapper.ssrRenderStatusCallback = object : SSRRenderStatusCallback {
                // Logs the SSR success and records it.
                override fun a() {
                    XHSLog.debugAppLog("ssr ==>", "ssr渲染成功")
                    SSRApmTrack.ssrRenderTracker(true, "", false)
                }

                // Logs the failure, records it, turns SSR off on the current view when one exists,
                // and marks the chain tracker as downgraded with a reason.
                override fun b() {
                    XHSLog.debugAppLog("ssr ==>", "ssr渲染失败开始降级")
                    SSRApmTrack.ssrRenderTracker(false, "", true)
                    val reactView = reactViewAbs?.mView
                    if (reactView != null) {
                        reactView.setIsSSRRender(false)
                    }
                    rnChainTracker.trackSSRDowngrade(true)
                    rnChainTracker.setDowngradeReason("序列不一致或者发生crash")
                }
            }
        } else {
            JavaMethodWrapper.isSSRRender = false
            JavaMethodWrapper.ssrRenderStatusCallback = null
        }
        rnChainTracker.trackContainerCreateStart(ReactApmTrack.currentTime)
        monitor.putValue(this.perfMonitorKey, "renderType", this.renderType.ordinal)
        XHSLog.infoAppLog("rnPerformanceOptimize", "RN路由优化-4")
        // Detection setup and startPage run off the main thread, so whitePageMonitor is assigned
        // from that thread.
        LightExecutor.submitNamedFunctionNewThread("startWhitePageMonitor") {
            startWhitePageDetect()
            whitePageMonitor?.startPage(this.pagePresenter.rawUrl, this.pagePresenter.bundlePath, this.pagePresenter.bundleType)
        }
        // The firstScreen scene stops on pause, destroy or a route open, or when
        // FirstScreenCompleteListener fires.
        RNFrameMonitor.startFrameMonitor("firstScreen", WeakReference(this), null)
    }

    /**
     * Each pending timeout is removed from the root view, LightExecutor and the main handler, so
     * it cannot run after destroy. The perf page state is updated only when there is no container
     * info. The render link is tracked before its session is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=${getPageName()} onDestroy")
        XYUtilsCenter.getActivityLifecycle().removeOnAppStatusChangedListener(this)
        rnChainTracker.trackDestroy(bundleType, getPageName())
        this.pagePresenter.release()
        whitePageMonitor?.onPageDestroy()
        GlobalReactInstanceManager.removePageView(this)
        reactViewAbs?.onHostDestroy(this)
        this.pendingRunnables.forEach {
            rootView.removeCallbacks(it)
            LightExecutor.cancelRunnable(it)
            LightExecutor.mainHandler.removeCallbacks(it)
        }
        this.pendingRunnables.clear()
        val containerInfo = getBundleContainerInfo()
        firstScreenMonitor?.stop("onDestroy")
        firstScreenRetryMonitor?.stop("onDestroy")
        if (containerInfo == null) {
            RNPagePerfMonitor.updatePageState(this.perfMonitorKey)
        }
        FeClientTracker.clearExtraParams()
        JavaMethodWrapper.ssrRenderStatusCallback = null
        RNFrameMonitor.stopFrameMonitor("firstScreen", true, null)
        rnPageContext?.let { HybridContainerContext.unregisterContext(it.pageSessionId) }
        this.startupLinkId?.let {
            RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_RENDER)?.track()
            RevanStartupLinkMonitor.clearSession(it)
        }
    }

    /**
     * Sends the page-end report once and then nulls the tracker. jumpCause is 1 while finishing
     * and 2 otherwise, and container info, when present, overrides names, version, route and
     * router start.
     */
    override fun onPause() {
        super.onPause()
        val pageName = getPageName()
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=$pageName onPause")
        XYUtilsCenter.setCurrentRnBundleType(this, null)
        this.resumed = false
        syncReactViewLifecycle()
        val tracker = rnFirstScreenTracker.screenData
        val sessionId = getRouteParams()["KEY_CONTAINER_INFO_SESSION_ID"] as? String ?: ""
        val containerInfo = getBundleContainerInfo()
        tracker.pageEndTracker?.jumpCause = if (this.isFinishing) 1 else 2
        tracker.pageEndTracker?.accessType = if (containerInfo == null) 0 else 1
        tracker.pageEndTracker?.routerStart = containerInfo?.routerStart ?: this.routerStartTime
        tracker.pageEndTracker?.track(
            containerInfo?.artifactName ?: bundleType,
            containerInfo?.artifactVersion ?: (bundleVersion ?: ""),
            containerInfo?.contextRoute ?: getPageName(),
            containerInfo?.contextMatchedPath ?: getMatchedPath(),
            sessionId,
            "rnT"
        )
        tracker.pageEndTracker = null
        RNPagePerfMonitor.onPause(this.perfMonitorKey)
        RNFrameMonitor.stopFrameMonitor("firstScreen", true, null)
    }

    /**
     * Runs after onCreate. It restores the stability flags and the open-from extra with
     * "byReCreate" appended; for example "push" becomes "pushbyReCreate".
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val pageName = getPageName()
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=$pageName onRestoreInstanceState")
        rnChainTracker.trackContainerRecreate()
        firstCreate = savedInstanceState.getBoolean("FIRST_CREATE_FLAG")
        rnChainTracker.stabilityTrack.setFrameLoaded(savedInstanceState.getBoolean("FIRST_FRAME_TRACK_FLAG"))
        rnChainTracker.stabilityTrack.setViewLoaded(savedInstanceState.getBoolean("FIRST_VIEW_TRACK_FLAG"))
        rnChainTracker.stabilityTrack.setFmpLoaded(savedInstanceState.getBoolean("FIRST_FMP_TRACK_FLAG"))
        rnChainTracker.stabilityTrack.setCancelReported(savedInstanceState.getBoolean("FIRST_TRACK_CANCEL_FLAG"))
        rnChainTracker.stabilityTrack.extra = savedInstanceState.getString("OPEN_FROM") + "byReCreate"
    }

    /**
     * A view that was attached but has since lost its parent is released and rendered again as
     * CSR. resumed is then set and the view synced.
     */
    override fun onResume() {
        super.onResume()
        XYUtilsCenter.setCurrentRnBundleType(this, bundleType)
        reactViewAbs?.let { view ->
            val attached = view.parent != null
            if (this.reactViewAttached && !attached) {
                view.onHostDestroy(this)
                this.pagePresenter.onPresenterStart()
                this.pagePresenter.onStartRender(this, this.defaultRenderType, true)
            }
        }
        this.resumed = true
        syncReactViewLifecycle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=" + getPageName() + " onSaveInstanceState")
        outState.putBoolean("FIRST_CREATE_FLAG", false)
        outState.putBoolean("FIRST_FRAME_TRACK_FLAG", rnChainTracker.stabilityTrack.isFrameLoaded())
        outState.putBoolean("FIRST_VIEW_TRACK_FLAG", rnChainTracker.stabilityTrack.isViewLoaded())
        outState.putBoolean("FIRST_FMP_TRACK_FLAG", rnChainTracker.stabilityTrack.isFmpLoaded())
        outState.putBoolean("FIRST_TRACK_CANCEL_FLAG", rnChainTracker.stabilityTrack.isCancelReported())
        outState.putString("OPEN_FROM", rnChainTracker.stabilityTrack.extra)
    }

    override fun onStart() {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=" + getPageName() + " onStart")
        // Registered before super.onStart and removed after super.onStop, so markers are handled
        // only while the activity is started.
        ReactMarker.addListener(this.markerListener)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=" + getPageName() + " onStop")
        ReactMarker.removeListener(this.markerListener)
    }

    /**
     * Handles route events inside the page. Both open and close renew the session id and update
     * the matched path and deep link. Open also resets white-page state, adopts the monitor's perf
     * key and switches the frame scene from firstScreen to routeFirstScreen.
     */
    open fun handleRouteAction(args: HashMap<String, Any>) {
        if (args["routeAction"] == "open" || args["routeAction"] == "close") {
            rnPageContext?.renewSessionId()
        }
        firstScreenMonitor?.onRouteEvent(args)
        firstScreenRetryMonitor?.onSpaRouteAction(args)
        whitePageMonitor?.onRouteChanged(args)

        val routeAction = args["routeAction"]
        if (routeAction == "open") {
            whitePageChecked = false
            whitePageResult = null
            if (firstScreenMonitor != null) {
                perfMonitorKey = rnFirstScreenTracker.perfKey
            }
            // Assigned after the tracker key, so the retry monitor's key wins when both monitors
            // exist.
            firstScreenRetryMonitor?.let { perfMonitorKey = it.perfMonitorKey }
            pagePresenter.setMatchedPath(args["matchedPath"] as? String ?: "")
            pagePresenter.setDeepLink(args["deepLink"] as? String ?: "")
            RNFrameMonitor.stopFrameMonitor("firstScreen", true, null)
            RNFrameMonitor.startFrameMonitor("routeFirstScreen", WeakReference(this), null)
        } else if (routeAction == "close") {
            pagePresenter.setMatchedPath(args["matchedPath"] as? String ?: "")
            pagePresenter.setDeepLink(args["deepLink"] as? String ?: "")
            RNFrameMonitor.stopFrameMonitor("routeFirstScreen", true, null)
        }
    }

    /**
     * Only the first outcome is reported to ReactActivityTrack; the state itself is always set to
     * failed.
     */
    private fun markLoadFailed() {
        if (this.routeTrackPending) {
            ReactActivityTrack.trackPageLoadFail(this, this.pagePresenter.bundleType)
            this.routeTrackPending = false
        }
        this.loadState = "failed"
    }

    /**
     * Gson serialises a null techType or timing as the text "null".
     */
    override fun getRouteParams(): Map<String, Any?> {
        return mapOf(
            "KEY_CONTAINER_INFO_SESSION_ID" to sessionId,
            "rn_page_monitor_key" to perfMonitorKey,
            "KEY_CONTAINER_INFO_PAGE_SESSION_ID" to rnPageContext?.pageSessionId,
            "KEY_CONTAINER_INFO_TECH_TYPE" to Gson().toJson(rnPageContext?.techType),
            "KEY_CONTAINER_INFO_RN_TIMING" to Gson().toJson(rnPageContext?.timing),
        )
    }

    private fun markLoadSuccess() {
        if (this.routeTrackPending) {
            ReactActivityTrack.trackPageLoadSuccess(this, this.pagePresenter.bundleType)
            this.routeTrackPending = false
        }
        this.loadState = "success"
    }

    /**
     * Only bundle types "lancer-slim" and "poi" are tracked, so a null type returns at once.
     * Preload and download status are "0" when the bundle service is missing.
     */
    private fun trackRNBundleUsage(isSuccess: Boolean, errMsg: String? = "") {
        if (bundleType !in setOf("lancer-slim", "poi")) return
        val usage = HybridRnInternalBundleUsage.getOrCreate(bundleType ?: "")
        usage?.moduleName = bundleType ?: ""
        usage?.moduleVersion = bundleVersion ?: ""
        usage?.success = if (isSuccess) "1" else "0"
        if (!isSuccess) {
            usage?.errorMsg = errMsg ?: ""
        }
        val provider = ServiceLoader.create(ReactBundleProxy::class.java)?.getService() as ReactBundleProxy?
        usage?.preloadStatus = if (provider?.hasPreloadBundle(bundleType ?: "") == true) "1" else "0"
        usage?.downloadStatusUpdated = if (provider?.hasDownloadedUpdate(bundleType ?: "") == true) "1" else "0"
        usage?.track()
    }

    /**
     * Attaches a view supplied from outside, using the same steps as the appear listener but
     * without the perf, link and safe-mode reporting.
     */
    fun attachReactView(reactViewAbs: ReactViewAbs) {
        this.reactViewAbs = reactViewAbs
        prepareReactViewContainer()
        rootView.addView(this.reactViewAbs)
        syncReactViewLifecycle()
        onReactViewAttached()
        markLoadSuccess()
        this.reactViewAttached = true
    }

    /**
     * Ignored once destroyed. It reports the failure and marks the page failed. When
     * hiddenErrorView is set it stops there, leaving loadFailed true with no error page. Otherwise
     * the 404 layout replaces the page content on the main thread.
     */
    override fun loadingRnViewFail(bundleType: String?, bundlePath: String?, canRetry: Boolean, errMsg: String) {
        if (this.isDestroyed) return
        if (bundleType != null) {
            val hitResult = HybridRNMinVersionHitResult.getOrCreate(bundleType)
            hitResult.isLoadSuccess = "0"
            hitResult.errorMsg = errMsg
            hitResult.report()
        }
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "pageUrl=${getPageName()} loadingRnViewFail errMsg=$errMsg canRetry=$canRetry")
        trackRNBundleUsage(isSuccess = false, errMsg = errMsg)
        reactViewAbs?.containerTracker?.let { tracker ->
            tracker.setMatchedPath(getMatchedPath())
            tracker.setPageUrl(getPageName())
            tracker.setSessionId(sessionId)
            tracker.setPageSessionId(rnPageContext?.pageSessionId ?: "")
            tracker.routerStart = routerStartTime
            tracker.setContainerName(this@XhsReactActivity::class.java.simpleName)
            tracker.reportFail(errMsg)
        }
        // Timeouts are left out here because the timeout runnable has already reported the link
        // failure.
        if (errMsg != "loading timeout") {
            whitePageMonitor?.reportError(errMsg, WhitePageErrorType.RN_LOADING_VIEW_FAIL)
        }
        markLoadFailed()
        this.loadFailed = true
        if (reactDeeplinkParamsConfig?.hiddenErrorView == true) return
        val tracker = ReactActivityTrack
        tracker.trackLoadError("loadingRnViewFail", errMsg, bundleType ?: "", bundlePath ?: "", this.javaClass.simpleName)
        tracker.trackLoadErrorDetail(bundleType ?: "", canRetry, bundleVersion ?: "", getPageName(), getMatchedPath(), errMsg, this.javaClass.name)
        LightExecutor.postOnMain {
            rootView.removeAllViews()
            LayoutInflater.from(this).inflate(R.layout.xyreactnative_layout_bundle_404, rootView, true)
            (rootView.findViewById<View>(R.id.xhs_theme_actionBar) as XYToolBar).setTitle(getString(R.string.xyreactnative_server_eror))
            rootView.findViewById<View>(R.id.back_btn).subscribeThrottledClicks {
                onBackPressed()
            }
            if (safeModeActive) {
                safeModeTrack?.loadSuccess = 0
                safeModeTrack?.report()
            }
            // Without canRetry the refresh button is hidden and back is the only action.
            if (!canRetry) {
                rootView.findViewById<View>(R.id.refresh_btn).visibility = View.GONE
            } else {
                rootView.findViewById<View>(R.id.refresh_btn).visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.refresh_btn).subscribeThrottledClicks {
                    // Each tap shows the loading skeleton, enters safe mode with the message that
                    // caused this failure, releases the old view and clears every cached instance
                    // before reloading.
                    showLoading()
                    RNPagePerfMonitor.putExtraInfo(perfMonitorKey, "rn_safe_mode", 1)
                    if (safeModeTrack == null) {
                        safeModeTrack = ReactSafeModeApmTrack()
                    }
                    safeModeTrack?.errorMsg = errMsg
                    safeModeTrack?.userRefresh = 1
                    safeModeTrack?.safeModeOn = 1
                    safeModeActive = true
                    reactViewAbs?.onHostDestroy(this)
                    ReactInstanceCacheManager.clearAllCache()
                    // The first retry forces an SDK re-initialise and deletes the bundle.
                    // Reloading then happens only after the delete, so it depends on the
                    // ReactBundleProxy service being available. Later retries reload directly.
                    if (firstAttempt) {
                        val spi = XhsRnSpiImpl
                        val bundle = Bundle()
                        bundle.putBoolean("FORCE_INIT", true)
                        spi?.preload(XYUtilsCenter.getTopActivityOrApp().applicationContext, bundle)
                        firstAttempt = false
                        (ServiceLoader.create(ReactBundleProxy::class.java)?.getService() as ReactBundleProxy?)?.let { proxy ->
                            proxy.deleteBundle(bundleType ?: "")
                            reloadBundleAsync()
                        }
                    } else {
                        reloadBundleAsync()
                    }
                }
            }
        }
    }

    /**
     * When RNPagePerfMonitor has nothing under the current key, a new monitor is started for the
     * page name, its routeEnd stage is recorded, and perfMonitorKey is replaced.
     */
    private fun checkPerfMonitor() {
        val monitor = RNPagePerfMonitor
        if (!monitor.hasMonitor(perfMonitorKey)) {
            perfMonitorKey = monitor.startMonitor(getPageName())
            monitor.recordStage(perfMonitorKey, "routeEnd")
            XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", "checkPerfMonitor new perfMonitorKey=$perfMonitorKey")
        }
    }

    /**
     * Starts frame monitoring for the named scene; requestScene stops the same scene and delivers
     * the result to the callback.
     */
    override fun bindSceneCallback(scene: String, callback: IXYHorizonBridgeCallback) {
        RNFrameMonitor.startFrameMonitor(scene, WeakReference(this), callback)
    }

    override fun getRNChainTracker(): ReactApmTrack {
        return rnChainTracker
    }

    open fun getPageBundleType(): String {
        return pagePresenter.bundleType ?: ""
    }

    /**
     * Empty string when normalisation of the raw URL gives null.
     */
    open fun getMatchedPath(): String {
        return MatchPathUtil.normalizePath(pagePresenter.rawUrl) ?: ""
    }

    fun getRnPageSessionId(): String {
        return sessionId
    }

    open fun getBundleContainerInfo(): ContainerInfo? {
        return containerInfo
    }

    /**
     * Hook for subclasses; by default the capture rectangle is used unchanged. computeCheckRect
     * calls it.
     */
    open fun adjustCaptureRect(capture: Bitmap, rect: Rect): Rect {
        return rect
    }

    // Hook for subclasses, called once the react view has been attached
    open fun onReactViewAttached() {}

    override val bundleType: String?
        get() = pagePresenter.bundleType

    override val bundleVersion: String?
        get() = pagePresenter.bundleVersion

    override fun hideUpdateBundleView() {
        loadingOverlayView?.visibility = View.GONE
    }

    override fun addCallback(callback: IXYHorizonBridgeCallback) {
        // Passes an empty map for collectPerformance to fill before it answers the callback.
        RNFrameMonitor.collectPerformance(LinkedHashMap(), callback)
    }

    override fun getPageName(): String {
        // Resolved from the intent extras on each call, empty when the presenter returns null.
        return pagePresenter.resolveRawUrl(intent.extras) ?: ""
    }

    override fun requestScene(scene: String, callback: IXYHorizonBridgeCallback) {
        RNFrameMonitor.stopFrameMonitor(scene, false, callback)
    }

    override fun showError(deepLink: String, errorMessage: String) {
        whitePageMonitor?.reportError(errorMessage, WhitePageErrorType.JS_ERROR)
    }

    fun setView(view: View?) {
        this.loadingOverlayView = view
    }

    override fun getPageUrl(): String {
        return bundleVersion ?: ""
    }

    override fun onRenderReady() {
        XHSLog.infoAppLog("NSR ===>", "onCSRRenderReady")
    }

    companion object {
        // Global flag for forcing React Dev reload
        private var shouldForceReloadStatic: Boolean = false

        /**
         * Chooses the frame scene to stop. A collected activity also gives null container info.
         * Example: with the activity gone, the null check is true and "firstScreen" is stopped.
         */
        class FirstScreenCompleteListener(private var activityRef: WeakReference<XhsReactActivity>) : ReactFirstScreenCompleteListener {
            override fun onFirstScreenComplete() {
                val isRouterOpen = activityRef.get()?.getBundleContainerInfo() == null
                val sceneType = if (isRouterOpen) "firstScreen" else "routeFirstScreen"
                XHSLog.debugAppLog("XhsReactActivity", "onLCPComplete sceneType=$sceneType")
                RNFrameMonitor.stopFrameMonitor(sceneType, false, null)
            }
        }

        /**
         * Reads the activity through a weak reference and ignores markers once it is gone.
         */
        class ReactMarkerListener(private val weakActivityRef: WeakReference<XhsReactActivity>) : ReactMarker.MarkerListener {
            override fun logMarker(name: ReactMarkerConstants?, tag: String?, instanceKey: Int) {
                val activity = weakActivityRef.get() ?: return
                // first_layout is reported only after the application has started (a non-zero
                // start time) and only once; both costs are measured up to now.
                if (name == ReactMarkerConstants.XY_REACT_FIRST_LAYOUT) {
                    val reactView = activity.reactViewAbs
                    if (reactView != null &&
                        reactView.mStartReactApplicationTime != 0L &&
                        !activity.firstLayoutLogged
                    ) {
                        activity.firstLayoutLogged = true
                        val tracker = ReactActivityTrack
                        tracker.trackLoadCost(
                            "first_layout",
                            activity.bundleType,
                            activity.bundleVersion,
                            System.currentTimeMillis() - activity.startTimeMillis
                        )
                        tracker.trackLoadCost(
                            "first_layout_dur_run_application",
                            activity.bundleType,
                            activity.bundleVersion,
                            System.currentTimeMillis() - reactView.mStartReactApplicationTime
                        )
                    }
                } else {
                    val reactView = activity.reactViewAbs
                    // Other markers must belong to this page's root view. A missing view gives
                    // null, which never equals instanceKey, so those markers are dropped.
                    if (reactView?.mView?.rootViewTag != instanceKey) return
                    XHSLog.info(BusinessType.RN_LOG, "RNStartLink_XhsReactActivity", name?.name + " instanceKey=" + instanceKey)
                    when (name) {
                        ReactMarkerConstants.XY_REACT_FIRST_CREATE_VIEW -> {
                            val timestamp = RNPagePerfMonitor.now()
                            RNPagePerfMonitor.recordStage(activity.perfMonitorKey, "renderStageStart", timestamp)
                            RNPagePerfMonitor.markEvent(activity.perfMonitorKey, "jsRuntimeEnd", timestamp)
                        }
                        ReactMarkerConstants.XY_REACT_FIRST_LCP_NODE_CREATE -> {
                            RNPagePerfMonitor.putExtraInfo(activity.perfMonitorKey, "firstLCPNodeCreateTime", RNPagePerfMonitor.now())
                        }
                        ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_CREATE -> {
                            RNPagePerfMonitor.putExtraInfo(activity.perfMonitorKey, "firstLCPViewCreateTime", RNPagePerfMonitor.now())
                        }
                        ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_COMPLETE -> {
                            RNPagePerfMonitor.putExtraInfo(activity.perfMonitorKey, "firstLCPViewCompleteTime", RNPagePerfMonitor.now())
                        }
                        else -> {}
                    }
                }
            }
        }

        class WhitePageMonitorContext(private var activityRef: WeakReference<Activity>) : IWhitePageMonitorContext {
            /**
             * Breadth-first search, because children are appended and views are popped from the
             * front. It visits at most the configured count (default 100). Example: a root with 3
             * children of 50 each, limit 100, visits 1 + 3 + 96 views and returns null.
             */
            fun findBlankCheckNode(rootView: View): View? {
                val maxLoopCount = (getDefaultCenter().getValueNotNull("rn_black_detect_count", object : TypeToken<Int>() {}.type, 100) as Number).toInt()
                val nodeDeque = LinkedList<View>()
                nodeDeque.add(rootView)
                var loopCount = 0
                while (!nodeDeque.isEmpty() && loopCount < maxLoopCount) {
                    val view = nodeDeque.pop()
                    // The blank_check tag must be exactly Boolean true; any other tag value is
                    // skipped.
                    if (view.getTag(com.facebook.react.R.id.blank_check) == true) {
                        return view
                    }
                    if (view is ViewGroup && view.childCount > 0) {
                        nodeDeque.addAll(view.children)
                    }
                    loopCount++
                }
                return null
            }

            /**
             * page_state carries loadState. The react view is passed weakly, and the detection
             * flag is null once the activity is gone.
             */
            override fun getScreenshotContext(): ScreenshotContext {
                val activity = activityRef.get() as? XhsReactActivity
                val extConfig = JSONObject()
                extConfig.put("page_state", activity?.loadState)
                return ScreenshotContext(
                    activityRef,
                    WeakReference(activity?.reactViewAbs),
                    { view -> findBlankCheckNode(view) },
                    activity?.whiteDetectEnabled,
                    extData = extConfig
                )
            }

            override fun computeCheckRect(capture: Bitmap, rect: Rect): Rect {
                val activity = activityRef.get() as? XhsReactActivity
                // An empty rectangle is returned once the activity has been collected.
                return activity?.adjustCaptureRect(capture, rect) ?: Rect(0, 0, 0, 0)
            }

            /**
             * Skips only when detection is enabled and either the load failed or the bundle's
             * instance has no active React context.
             */
            fun shouldSkipWhitePageCheck(): Boolean {
                val activity = activityRef.get() as? XhsReactActivity
                val activeReactInstance = activity?.reactViewAbs
                    ?.getReactInstanceManager(activity.bundleType ?: "")
                    ?.currentReactContext
                    ?.hasActiveReactInstance() == true
                XHSLog.infoAppLog("XhsReactActivity", "rnLoadingFail=" + activity?.loadFailed + " activeReactInstance=" + activeReactInstance)
                return activity != null && activity.whiteDetectEnabled && (activity.loadFailed || !activeReactInstance)
            }

            override fun isSupportCheckBlank(): Boolean {
                val activity = activityRef.get() as? XhsReactActivity
                // Blank checks run only after the react view is attached.
                return activity != null && activity.reactViewAttached
            }

            /**
             * Marks the page ready, then records the result. Example: an abnormal first result
             * gives whitePageType 2, and a later normal one upgrades it to 1. A normal first
             * result gives 0, and later results change nothing.
             */
            override fun reportResult(result: WhiteScreenResult, captureBitmap: Bitmap, rect: Rect, extra: JSONObject?) {
                val activity = activityRef.get() as? XhsReactActivity
                if (activity != null) {
                    activity.whitePageChecked = true
                }
                if (activity != null) {
                    val monitor = activity.whitePageMonitor
                    if (monitor != null) {
                        if (activity.whitePageResult == null) {
                            activity.whitePageResult = monitor.isAbnormalResult(result)
                            if (activity.whitePageResult == true) {
                                RNPagePerfMonitor.putValue(activity.perfMonitorKey, "whitePageType", 2)
                            } else {
                                RNPagePerfMonitor.putValue(activity.perfMonitorKey, "whitePageType", 0)
                            }
                            RNPagePerfMonitor.putExtraInfo(activity.perfMonitorKey, "whiteNodeCheck", result.score)
                        } else {
                            val isUseful = !monitor.isAbnormalResult(result)
                            if (activity.whitePageResult == true && isUseful) {
                                RNPagePerfMonitor.putValue(activity.perfMonitorKey, "whitePageType", 1)
                            }
                        }
                    }
                }
            }

            override fun getIgnoredNodeIds(): Set<Int> {
                val activity = activityRef.get() as? XhsReactActivity
                // The single entry is the page background colour value, falling back to the skin
                // background when the activity is gone.
                return setOf(activity?.getCurrentSceneBackgroundColor() ?: SkinResourcesUtils.getSkinColor(com.example.reds_color.R.color.reds_Bg))
            }

            fun isTopActivityMismatch(): Boolean {
                // Also true once the activity has been collected, since the top activity is then
                // compared with null.
                return XYUtilsCenter.getTopActivityOrApp() != activityRef.get()
            }

            override fun onCaptureFailed(reason: String) {
                super.onCaptureFailed(reason)
            }
        }
    }
}

/**
 * When the last RN page activity was created; the SSR interceptor measures from it.
 */
@Volatile
private var activityCreateTime: Long = 0L

/**
 * Called in each RN activity's onCreate before super.onCreate, so the newest page overwrites it.
 */
fun setActivityCreateTime(time: Long) {
    activityCreateTime = time
}

/**
 * Volatile, so a reader on another thread sees the latest value that was written.
 */
fun getTimestamp(): Long = activityCreateTime
