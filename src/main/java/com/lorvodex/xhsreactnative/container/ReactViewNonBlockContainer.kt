/*
 * Hosts a React Native page as a floating view laid over an activity, sized and placed from a UI
 * config. Setup runs in a fixed order: updateConfig parses the config, applyLayoutParams sets
 * margins on the main thread, and loadRN builds a presenter that loads the bundle. The presenter
 * then calls back loadingRnViewSuccess or loadingRnViewFail, which swap loading, error and RN
 * views inside rootFrame. The constructor opens performance state: a monitor key, the APM chain
 * tracker, the container context and a Revan session, and destroy closes that state again along
 * with the listeners and posted runnables. loadFinished lets only one load run at a time; refresh
 * and the dev reload callback clear it.
 */
package com.lorvodex.xhsreactnative.container

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.bridge.extraInfo
import com.facebook.react.uimanager.monitor.ReactLCPMonitorManager
import com.facebook.react.views.view.ReactViewGroup
import com.google.gson.Gson
import com.swmansion.rnscreens.Screen
import com.swmansion.rnscreens.ScreenContainer
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.configcenter.getConfigCenter
import com.lorvodex.configcenter.getValueJustOnce
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.configcenter.getValueNotNull
import com.lorvodex.redreactnative.track.HybridRNMinVersionHitResult
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.HybridEventData
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.spi.ContainerInfo
import com.lorvodex.rn.spi.IHybridPageProxy
import com.lorvodex.rn.spi.ILoadingControl
import com.lorvodex.rn.spi.IRNInstanceManager
import com.lorvodex.rn.spi.IRNReactView
import com.lorvodex.rn.spi.IRNRequestPreload
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnProxy
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.rn.spi.IRnViewCallback
import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.ReceiveExceptionListener
import com.lorvodex.rn.spi.RnErrorType
import com.lorvodex.rn.spi.ui.IReactPageView
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.rn.tracker.HybridContainerContext
import com.lorvodex.rn.tracker.HybridPageEndTracker
import com.lorvodex.rn.tracker.RNPagePerfMonitor
import com.lorvodex.rn.tracker.ReactActivityTrack
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.rn.tracker.RevanStartupLinkMonitor
import com.lorvodex.rn.tracker.RevanStartupLinkRecordInfo
import com.lorvodex.rn.tracker.RevanStartupStage
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenMonitor
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenTrack
import com.lorvodex.rn.tracker.model.HybridPageView
import com.lorvodex.rn.tracker.whitepagemonitor.WhitePageErrorType
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.tracker.util.TrackActivityUtil
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.config.ReactAbHelper
import com.lorvodex.xhsreactnative.entities.ReactDeeplinkParamsConfig
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import com.lorvodex.xhsreactnative.ui.GlobalReactInstanceManager
import com.lorvodex.xhsreactnative.ui.ReactDevView
import com.dalvario.utils.BitmapUtils
import com.lorvodex.xhsreactnative.utils.ssr.RnFirstScreenUtils
import com.lorvodex.xhsreactnative.view.ReactView
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs
import com.lorvodex.xhstheme.utils.subscribeThrottledClicks
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Stack

/**
 * The container is itself a view (IRnView) and also answers page-view and hybrid-page proxy calls,
 * so trackers and RN code can query it for route params and bundle info as they would a hosting
 * activity.
 */
open class ReactViewNonBlockContainer(
        val activity: Activity,
        val config: ReactDeeplinkParamsConfig<ReactNonBlockContainerUIConfig>,
        val rnViewCallback: IRnViewCallback? = null,
        private val bundleCallback: IRnBundleCallback? = null,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : IRnView(activity, attrs, defStyle), IReactPageView, IHybridPageProxy {
    /**
     * Holds only the marker listener type; each container builds its own instance in
     * markerListener.
     */
    companion object {

        // 通过弱引用持有容器，只处理当前页面的 ReactMarker 事件
        class ReactMarkerListener(val weakContainerRef: WeakReference<ReactViewNonBlockContainer>) : ReactMarker.MarkerListener {
            /**
             * ReactMarker listeners are global, so every marker from every RN instance arrives
             * here. A marker counts only when instanceKey equals the root view tag of this
             * container's current view. Until loadingRnViewSuccess sets reactViewAbs the tag is
             * null, so no marker matches and all are dropped.
             */
            override fun logMarker(name: ReactMarkerConstants?, tag: String?, instanceKey: Int) {
                // Through the weak reference, the global listener list does not keep a destroyed
                // container alive; once the container is collected, markers return here.
                val container = weakContainerRef.get() ?: return
                // 只处理当前页面的事件，如果reactview已经销毁，这里都不需要处理了
                if (container.reactViewAbs?.mView?.rootViewTag != instanceKey) {
                    return
                }
                XHSLog.debug(BusinessType.RN_LOG, "RNStartLink_ReactViewNonBlockContainer", "${name?.name} instanceKey=$instanceKey")

                val monitor = RNPagePerfMonitor
                when (name) {
                    // One timestamp closes the JS runtime phase and opens the render stage, so the
                    // two phases meet with no gap.
                    ReactMarkerConstants.XY_REACT_FIRST_CREATE_VIEW -> {
                        monitor.let {
                            val currentTime = it.now()
                            it.recordStage(container.pageMonitorKey, "renderStageStart", currentTime)
                            it.markEvent(container.pageMonitorKey, "jsRuntimeEnd", currentTime)
                        }
                    }
                    // The three LCP markers only store timestamps as extra info; unlike the
                    // first-view marker, they do not open or close stages.
                    ReactMarkerConstants.XY_REACT_FIRST_LCP_NODE_CREATE -> {
                        monitor.let {
                            it.putExtraInfo(container.pageMonitorKey, "firstLCPNodeCreateTime", it.now())
                        }
                    }
                    ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_CREATE -> {
                        monitor.let {
                            it.putExtraInfo(container.pageMonitorKey, "firstLCPViewCreateTime", it.now())
                        }
                    }
                    ReactMarkerConstants.XY_REACT_FIRST_LCP_VIEW_COMPLETE -> {
                        monitor.let {
                            it.putExtraInfo(container.pageMonitorKey, "firstLCPViewCompleteTime", it.now())
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Inflated on the first read of errorView while no custom view is set. Its refresh button
     * calls refresh(), which restarts the whole load.
     */
    private val defaultErrorViewLazy by lazy {
        val layoutInflater: LayoutInflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val errorView = layoutInflater.inflate(R.layout.xyreactnative_layout_bundle_404, null)

        val refreshBtn = errorView.findViewById<Button>(R.id.refresh_btn)
        refreshBtn?.subscribeThrottledClicks {
            refresh()
        }

        errorView
    }

    // 首次展示时上报页面
    private var shouldTrackActivity = true

    // 动画属性
    private var animationType: AnimationType = AnimationType.NONE  // 默认无动效
    /**
     * Milliseconds, as ObjectAnimator expects; the first parseConfig overwrites it, with 500 as
     * the default.
     */
    private var animationDuration: Long = 500

    /**
     * Holds the load-timeout runnables from loadingRnViewSuccess; destroy cancels and clears them
     * so a timeout cannot call loadingRnViewFail on a torn-down container.
     */
    private var pendingRunnables = ArrayList<Runnable>()

    // 用于生成不冲突的 View id，从最大值向下递减
    private var idCounter = Int.MAX_VALUE

    /**
     * Read only on the first parseConfig; "bottom" makes offsetY negative, and any other value
     * keeps it positive.
     */
    private var yAlignMode: String = "bottom" // bottom, top

    /**
     * Added to ReactMarker in init and removed in destroy; the listener keeps only a weak
     * reference back to this container.
     */
    private var markerListener: ReactMarker.MarkerListener = ReactMarkerListener(WeakReference(this))

    /**
     * Forwards activity resume and pause to the RN view as appear and disappear events. It is
     * attached in init through a posted main-thread task and detached in destroy.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // disableLifecycle is set in loadRN from the page param, so it is false before the
            // first load.
            if (disableLifecycle) {
                return
            }
            this@ReactViewNonBlockContainer.reactViewAbs?.let { view ->
                view.onResume(activity)

                // The appear event carries the activity's resume type, so RN can tell a fresh
                // entry from a return.
                view.sendViewAppear(TrackActivityUtil.getResumeType(activity).value)
                view.setViewIsFont(true)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            if (disableLifecycle) {
                return
            }
            // Pause also ends page tracking, but only when an RN view exists.
            this@ReactViewNonBlockContainer.reactViewAbs?.let { view ->
                view.onPause(activity)

                view.sendViewDisappear()
                view.setViewIsFont(false)
                // pause的时候生命周期结束
                endPageTrack()
            }
        }
    }

    /**
     * Built on the first call to getRnFirstScreenTracker, which happens in init through the chain
     * tracker. It copies the session ids current at that moment, so later renewSessionId or
     * resetSessionId calls do not reach these fields.
     */
    private val firstScreenTrackerLazy by lazy {
        ReactFirstScreenTrack().apply {
            sdkSessionId = containerContext.sessionId
            pageSessionId = containerContext.pageSessionId
        }
    }

    // 切到后台时结束首屏监控
    private val appStatusListener = object : XYUtilsCenter.OnAppStatusChangedListener {
        // Nothing happens on return to the foreground; a stopped first-screen monitor stays
        // stopped.
        override fun onForeground(activity: Activity?) {
        }

        override fun onBackground() {
            // Going to the background ends first-screen timing, because time spent in the
            // background would inflate the measurement.
            firstScreenMonitor?.stop("onBackground")
        }
    }

    /**
     * First touched in init before startTime is assigned; the tracker wraps the first-screen
     * tracker and the monitor key, so both must be ready when it is built.
     */
    private val chainTrackerLazy by lazy {
        ReactApmTrack(getRnFirstScreenTracker(), pageMonitorKey).apply {
            trackRouterStart(this@ReactViewNonBlockContainer.startTime)
        }
    }

    /**
     * Holds sessionId, pageSessionId, techType and timing; handleRouteArgs renews the session ids
     * and refresh resets them.
     */
    private val containerContext by lazy { RnNonBlockViewContainerContext() }

    /**
     * Inflated once in init and added as the container's first child; rootFrame inside it is where
     * loading, error and RN views are swapped.
     */
    private val popupView: View
    private var rootFrame: FrameLayout? = null
    /**
     * Set once the RN view has been added to rootFrame; the 15-second timeout in
     * loadingRnViewSuccess reads it to decide whether the load failed.
     */
    var mReactViewAdd = false

    // 样式属性
    private var leftPosition = 0f
    /**
     * leftPosition and topPosition keep the pixel margins applyLayoutParams last set;
     * restorePosition writes them back to x and y before an update.
     */
    private var topPosition = 0f

    // 布局参数
    private var offsetX = 0      // 最终的X轴位移
    private var offsetY = 0      // 最终的Y轴位移，top模式下为正向下，bottom模式下为负向上
    /**
     * width and height are in dp after design scaling; applyLayoutParams turns them into pixels.
     */
    private var width = 0
    private var height = 0

    private var borderRadius = 0

    private var presenter: ReactViewNonBlockPresenter? = null
    /**
     * Set only by the dev reload callback, and cleared in initDevButton after it triggers a JS
     * reload.
     */
    private var needReload = false
    /**
     * Guards loadRN so that a second call does nothing; loadingRnViewSuccess sets it, and refresh
     * or the dev callback clear it.
     */
    private var loadFinished = false
    /**
     * Assigned only in loadingRnViewSuccess, so lifecycle, bind and error paths see null until the
     * first successful load.
     */
    private var reactViewAbs: ReactViewAbs? = null
    private var updateBundleView: View? = null
    private var devView: ReactDevView? = null

    private var customErrorView: View? = null
    /**
     * Returns the custom view when setErrorView has supplied one, otherwise the lazy default.
     * removeView calls always target whichever view is current at that moment.
     */
    private val errorView: View
        get() = customErrorView ?: defaultErrorViewLazy

    /**
     * Created in init, before any presenter or RN view exists, and stored so loadRN and
     * loadingRnViewSuccess can attach it later.
     */
    private var exceptionListener: ReceiveExceptionListener? = null

    private var disableLifecycle = false

    // 是否使用了新的预请求方案
    private var newPreRequest = false

    /**
     * Created in each loadRN and cleared by endPageTrack, so only the first page end after a load
     * is reported.
     */
    private var endTracker: HybridPageEndTracker? = null
    private var loadingView: View? = null
    private var loadingControl: ILoadingControl? = null

    private var firstScreenMonitor: ReactFirstScreenMonitor? = null

    /**
     * May be null when the monitor declines the URL; every monitor call below takes it as is, and
     * context registration is skipped when it is null.
     */
    private val pageMonitorKey: Long?
    // Revan 启动链路打点 session id
    var revanSessionId: String? = null

    /**
     * Set after the chain tracker has already been built in init; firstScreenMonitor,
     * reportContainerError and endPageTrack all use it as the route start.
     */
    private val startTime: Long
    /**
     * Empty when the config has no RN URL, so later string operations never face null.
     */
    val rawUrl: String

    init {
        // The container view gets a fixed id, and destroy uses the same resource as the key for
        // the content-view tag.
        id = R.id.react_non_block_view_container

        // 初始化监控模块
        val monitor = RNPagePerfMonitor
        pageMonitorKey = monitor.startMonitor(config.rawRNUrl)
        getRnChainTracker().trackRouterStart(ReactApmTrack.currentTime)
        revanSessionId = RevanStartupLinkMonitor.startTrace("ReactViewNonBlockContainer")
        // The container context is registered only when a monitor key exists. destroy()
        // unregisters it by page session id.
        pageMonitorKey?.let {
            // Registered under the monitor key; destroy unregisters by page session id.
            HybridContainerContext.registerContext(it, containerContext)
        }
        val renderType = RnFirstScreenUtils.resolveRenderType(config.rawRNUrl)
        with(monitor) {
            putValue(pageMonitorKey, "containerType", 1) // 1: non block container
            putValue(pageMonitorKey, "renderType", renderType.ordinal)
        }
        // Links first-screen records to the same monitor key as the perf monitor.
        getRnFirstScreenTracker().perfKey = pageMonitorKey
        startTime = ReactApmTrack.currentTime
        rawUrl = config.rawRNUrl ?: ""
        monitor.markEvent(pageMonitorKey, "routeEnd") // 记录路由结束
        monitor.recordStage(pageMonitorKey, "containerCreateStart") // 记录容器创建开始
        monitor.putSubStage(pageMonitorKey, "containerInitStart", monitor.now())

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView =
                inflater.inflate(R.layout.xyreactnative_rn_container_popupwindow, null)
        rootFrame = popupView.findViewById(R.id.rootView)
        // popupView is the only child until initDevButton adds a dev view.
        addView(popupView)
        // Registered with this container as key; destroy removes it with the same key.
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, appStatusListener)
        // Adding the observer is deferred to a later main-loop message rather than done during
        // construction.
        Handler(Looper.getMainLooper()).post {
            (activity as? AppCompatActivity)?.lifecycle?.addObserver(lifecycleObserver)
        }

        ReactMarker.addListener(markerListener)

        // presenter and reactViewAbs are still null here, so this only creates and stores the
        // listener.
        registerReceiveExceptionListener()
    }

    /**
     * When true, loadRN installs NonBlockStatusCallback on ReactViewGroup and the appear listener
     * sets nonBlockTouchEvent on the RN view.
     */
    private var passThroughTouches = config.passThroughTouches

    // 首次重试时需要强制初始化 RN 环境
    private var pendingInit = true

    /**
     * The host calls this when the container is shown or hidden without an activity pause.
     * Disappear also ends page tracking and updates the monitor's page state; appear sends no
     * resume type.
     */
    open fun onViewAppearChanged(isAppeared: Boolean) {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactViewNonBlockContainer", if (isAppeared) "onViewAppear" else "onViewDisappear")
        if (isAppeared) {
            reactViewAbs?.let {
                it.sendViewAppear()
                it.setViewIsFont(true)
            }
        } else {
            reactViewAbs?.apply {
                sendViewDisappear()
                setViewIsFont(false)
                endPageTrack()
            }
            RNPagePerfMonitor.updatePageState(pageMonitorKey)
        }
    }

    // JS 报错时上报白屏
    private fun registerReceiveExceptionListener() {
        // Reacts only to JS_ERROR; other error types pass through, and a null message is reported
        // as an empty string.
        val listener = ReceiveExceptionListener { type, isDev, message ->
            if (type == RnErrorType.JS_ERROR) {
                presenter?.reportWhitePageError(
                        message ?: "",
                        WhitePageErrorType.JS_ERROR
                )
            }
        }
        exceptionListener = listener
        presenter?.receiveExceptionListener = listener
        reactViewAbs?.addReceiveExceptionListener(listener)
    }

    /**
     * Teardown runs in a set order: it detaches from the parent, releases the presenter and RN
     * view, then cancels listeners, runnables and trackers. If the window has no decor view it
     * returns early, and the steps from the content tag onward (page state, context unregister,
     * marker removal, Revan session) are then skipped.
     */
    fun destroy() {
        XHSLog.info(BusinessType.RN_LOG, "RNStartLink_ReactViewNonBlockContainer", "destroy()")

        // This callback is a static field on ReactViewGroup, so it is cleared here to keep it from
        // outliving the container.
        ReactViewGroup.mReactViewNonBlockStatusCallback = null

        // 从父布局移除
        (parent as? ViewGroup)?.removeView(this)

        presenter?.release()
        GlobalReactInstanceManager.removePageView(this)
        reactViewAbs?.apply {
            sendViewDisappear()
            onDestroy(this@ReactViewNonBlockContainer.context as Activity)
        }
        (activity as? AppCompatActivity)?.lifecycle?.removeObserver(lifecycleObserver)
        // Each runnable is removed both from LightExecutor and from the main handler, so it cannot
        // fire from either queue.
        pendingRunnables.forEach {
            LightExecutor.cancelRunnable(it)
            LightExecutor.mainHandler.removeCallbacks(it)
        }
        pendingRunnables.clear()

        getRnChainTracker().trackDestroy(bundleType, rawUrl)
        firstScreenMonitor?.stop("onDestroy")
        XYUtilsCenter.getActivityLifecycle().removeOnAppStatusChangedListener(this)

        val decorView = (activity.window?.decorView) as? ViewGroup ?: return
        // Writes false under the container id key on the content view.
        decorView.findViewById<ViewGroup>(android.R.id.content)
            .setTag(R.id.react_non_block_view_container, false)

        RNPagePerfMonitor.updatePageState(pageMonitorKey)
        containerContext.let {
            // Unregisters by page session id; refresh and handleRouteArgs may have changed that id
            // since init.
            HybridContainerContext.unregisterContext(it.pageSessionId)
        }
        ReactMarker.removeListener(markerListener)
        // 销毁时结束本次启动链路打点
        revanSessionId?.let {
            RevanStartupLinkMonitor.findMonitor(it, RevanStartupStage.RN_RENDER)?.track()
            RevanStartupLinkMonitor.clearSession(it)
        }
    }

    // 检查视图树中是否存在 id 相同的其他 View
    private fun hasViewWithId(rootView: ViewGroup, id: Int, excludeView: View?): Boolean {
        // Walks the tree depth-first with an explicit stack. The root itself is never compared,
        // and excludeView is skipped as a match but its children are still searched. It returns on
        // the first hit.
        val queue = Stack<ViewGroup>()
        queue.push(rootView)
        while (queue.isNotEmpty()) {
            val parent = queue.pop()
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (child.id == id && child != excludeView) {
                    return true
                }
                if (child is ViewGroup) {
                    queue.push(child)
                }
            }
        }

        return false
    }

    /**
     * 传递事件给RN
     */
    override fun bindData(dataSource: Map<String, Any>) {
        // Needs an active React context; it returns quietly otherwise. Both values go through
        // toString, so a missing "eventKey" becomes "null", and a map in "data" arrives as its
        // toString form, for example {a=1}. It is then wrapped by Gson and emitted as
        // "crossPlatformEvent".
        reactViewAbs?.mView?.let {
            if (!it.hasActiveReactContext()) {
                return
            }
            val reactContext = it.currentReactContext
            reactContext?.let {
                val event = CrossPlatformEvent(dataSource["eventKey"].toString(), dataSource["data"].toString())
                val eventData = Gson().toJson(HybridEventData(event))
                ReactBridgeHelper.emitJsonEvent(reactContext, "crossPlatformEvent", JSONObject(eventData))
            }
        }
    }

    /**
     * Builds a fresh presenter, runs a pre-request or bundle preload, reports APM, then tells the
     * presenter to create and load the RN view; the result comes back through loadingRnViewSuccess
     * or loadingRnViewFail.
     */
    fun loadRN() {
        // Loading runs at most once until loadFinished is reset by refresh or the dev reload
        // callback.
        if (loadFinished) return

        // The static callback is installed before the presenter is created.
        if (passThroughTouches) {
            ReactViewGroup.mReactViewNonBlockStatusCallback = NonBlockStatusCallback()
        }

        // 先初始化 presenter 再 初始化 reactViewAbs
        presenter = ReactViewNonBlockPresenter(
                this,
                rawUrl,
                activity,
                bundleCallback
        )

        // bundleType here already reads from the new presenter; it is empty when no bundle manager
        // is available.
        val rawBundleType = XYReactNativeExtension.instance.getBundleManager()?.getRawBundleType(bundleType) ?: ""

        // 可选的预请求
        val requestPreload = ServiceLoader.create(IRNRequestPreload::class.java).getService()
        // Only a literal true from the pre-request service skips presenter.preload; null, meaning
        // no service, takes the preload path.
        val isUseNewPreRequest = requestPreload?.preRequest(rawUrl)
        if (isUseNewPreRequest == true) {
            presenter?.putBundleValue("isUseNewPreRequest", true)
            newPreRequest = true
        } else {
            presenter?.preload(
                    getBundlePath(),
                    rawUrl.replace("${AppProviderManager.getInstance().appInfoProvider!!.getScheme()}://rn/", ""),
                    bundleType,
                    rawBundleType
            )
        }

        val hybridPageView = HybridPageView(
                "rn",
                "ReactViewNonBlockContainer",
                0
        )

        // Session ids come from the activity's route params only when it is an IHybridPageProxy;
        // otherwise both are empty.
        val sessionId = (activity as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String
            ?: ""
        val pageSessionId = (activity as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_PAGE_SESSION_ID") as? String
            ?: ""
        // The APM load report is skipped entirely when the presenter has no bundle type.
        bundleType?.let { bundleType ->
            val builder = FeApmTracker.create(hybridPageView.getMeasurementName())
                    .setBundleType(bundleType)
                    .setRawBundleType(rawBundleType)
                    .setUrl(rawUrl)

            builder.setBundlePath(getBundlePath() ?: "").setSessionId(sessionId)
                    .setPageSessionId(pageSessionId)
                    .setContainerType("rnT")
                    .setPageView(hybridPageView)
                    .report()
        }

        endTracker = HybridPageEndTracker()
        // Only the exact string "true" turns off lifecycle forwarding.
        disableLifecycle = presenter?.getParam("disableLifecycleEventWhenInvisible") == "true"

        // 初始化RN页面
        presenter?.initReactView()
        // Passed again after initReactView so that the presenter holds the listener before loading
        // starts.
        presenter?.receiveExceptionListener = exceptionListener

        getRnChainTracker().setLoadStartTime(ReactApmTrack.currentTime)
        // Load start time is recorded just before this call, so the chain tracker measures from
        // here to trackLoadSuccess.
        presenter?.loadRN(activity)
    }

    // 配置更新后控制布局变化
    fun updateConfig(config: ReactNonBlockContainerUIConfig, isUpdate: Boolean = false) {
        // Before an update, x and y are reset to the stored margins, so offsets left by an enter
        // animation do not carry over.
        if (isUpdate) {
            restorePosition()
        }

        parseConfig(config, isUpdate)

        // The "rn_card_thread_switch" flag defaults to true.
        val threadSwitch = getConfigCenter().getValueNotNull("rn_card_thread_switch", true)
        // Layout is applied inline only on the main thread with the switch on; in every other
        // case, including the main thread with the switch off, it is posted to the front of the
        // main queue.
        if (Looper.myLooper() == Looper.getMainLooper() && threadSwitch) {
            applyLayoutParams(isUpdate)
        } else {
            // An asynchronous message is not held back by a sync barrier, so the layout runs
            // before the next traversal where possible.
            Handler(Looper.getMainLooper()).sendMessageAtFrontOfQueue(
                Message.obtain(Handler(Looper.getMainLooper())) {
                    applyLayoutParams(isUpdate)
                }.apply {
                    isAsynchronous = true
                }
            )
        }
    }

    /**
     * techType and timing are sent as JSON strings so the map keeps simple values.
     */
    override fun getRouteParams(): Map<String, Any?> {
        return mapOf(
            "KEY_CONTAINER_INFO_SESSION_ID" to getSdkSessionId(),
            "rn_page_monitor_key" to pageMonitorKey,
            "KEY_CONTAINER_INFO_PAGE_SESSION_ID" to containerContext.pageSessionId,
            "KEY_CONTAINER_INFO_TECH_TYPE" to Gson().toJson(containerContext.techType),
            "KEY_CONTAINER_INFO_RN_TIMING" to Gson().toJson(containerContext.timing)
        )
    }

    /**
     * Merges the session ids into the catalyst instance's extraInfo. An existing HashMap is
     * updated in place and written back; a null value is replaced with a new map; any other
     * non-null type is left untouched.
     */
    private fun attachExtraInfo() {
        reactViewAbs?.mView?.let {
            val reactContext = it.currentReactContext ?: return
            val extraInfo = reactContext.catalystInstance?.extraInfo
            if (extraInfo != null) {
                if (extraInfo is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val map = extraInfo as HashMap<String, Any?>
                    map["sessionId"] = getSdkSessionId()
                    map["pageSessionId"] = getPageSessionId()
                    reactContext.catalystInstance?.extraInfo = extraInfo
                }
            } else {
                val map = HashMap<String, Any?>()
                map["sessionId"] = getSdkSessionId()
                map["pageSessionId"] = getPageSessionId()
                reactContext.catalystInstance?.extraInfo = map
            }
        }
    }

    // 复位位置
    private fun restorePosition() {
        // Uses the pixel margins from the last applyLayoutParams, which for an animated first show
        // are the off-screen start.
        x = leftPosition
        y = topPosition
    }

    // 记录首屏渲染耗时
    private fun setupFirstScreenMonitor() {
        // The monitor is created only when the switch equals 1, and at most once. It stays null
        // when there is no view or instance manager. bundleType must be non-null here or this
        // throws.
        val switchVal = getConfigCenter().getValueJustOnce("andr_rn_lcp_monitor", 0)
        // start runs even when the monitor could not be built; the call then does nothing on null.
        if (switchVal == 1 && firstScreenMonitor == null) {
            firstScreenMonitor = reactViewAbs?.let { abs ->
                abs.currentReactInstanceManager?.let { manager ->
                    ReactFirstScreenMonitor(
                        activity,
                        getRnFirstScreenTracker(),
                        startTime,
                        WeakReference(manager),
                        bundleType!!,
                        bundleVersion,
                        rawUrl,
                        abs.isPreRender()
                    )
                }
            }
            firstScreenMonitor?.start()
        }
    }

    // 展示 bundle 更新提示
    override fun showUpdateBundleView(message: String) {
        // The stub is inflated on the first call only; later calls reuse the view, and setView can
        // swap it. Each call inflates another loading layout into the frame.
        if (updateBundleView == null) {
            updateBundleView = popupView.findViewById<ViewStub>(R.id.updateBundleView)?.inflate()
        }
        updateBundleView?.let {
            val loadingFrame = it.findViewById<ViewGroup>(R.id.xyreactnativeLoadingFrame)
            showLoadingAnimation(loadingFrame)

            val messageTextView = it.findViewById<TextView>(R.id.xyreactnativeMessage)
            messageTextView.text = message
            it.visibility = View.VISIBLE

            // 配置cancel按钮
            val cancelButton = it.findViewById<Button>(R.id.xyreactnativeCancelButton)
            cancelButton.setOnClickListener { hideUpdateBundleView() }
            // Consuming every touch keeps taps from reaching the RN content under the prompt.
            it.setOnTouchListener { _, _ ->
                true
            }

        }
    }

    /**
     * Only "open" and "close" route actions start a new session; every route event still goes to
     * the first-screen monitor.
     */
    open fun handleRouteArgs(dynamicParams: HashMap<String, Any>) {
        if (dynamicParams["routeAction"] == "open" || dynamicParams["routeAction"] == "close") {
            containerContext.renewSessionId()
        }
        firstScreenMonitor?.onRouteEvent(dynamicParams)
    }

    // close 时关闭当前RN页面
    fun closeWithAnimation(animationType: AnimationType?) {
        // A null type keeps the current animation; the close itself is posted to the main thread.
        animationType?.let {
            this@ReactViewNonBlockContainer.animationType = it
        }
        Handler(Looper.getMainLooper()).post {
            closeContainer()
        }
    }

    /**
     * Animates from the current position, the off-screen margin set by applyLayoutParams, to the
     * final offset in pixels, truncated. For example, offsetX 16 dp at density 3 ends at x = 48.
     * Both vertical types animate Y to offsetY.
     */
    private fun startEnterAnimation() {
        var animator: ObjectAnimator? = null
        when (animationType) {
            AnimationType.LEFT_IN_RIGHT_OUT -> {
                // 从右侧进入：X轴从屏幕右侧外部移动到最终位置
                animator = ObjectAnimator.ofFloat(this, X, x,
                    TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetX.toFloat(), Resources.getSystem().displayMetrics).toInt()
                        .toFloat()
                )
                animator.duration = animationDuration
                animator.interpolator = AccelerateDecelerateInterpolator()
            }

            AnimationType.BOTTOM_IN_TOP_OUT, AnimationType.TOP_IN_BOTTOM_OUT -> {
                // Y轴从屏幕外部移动到最终位置
                animator = ObjectAnimator.ofFloat(this, Y, y,
                    TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetY.toFloat(), Resources.getSystem().displayMetrics).toInt()
                        .toFloat()
                )
                animator.duration = animationDuration
                animator.interpolator = AccelerateDecelerateInterpolator()
            }

            else -> {}
        }
        animator?.start()
    }

    /**
     * Moves the view to the screen edge that matches its type. When no branch matches no animator
     * is built, and onAnimationEnd is then never called.
     */
    private fun exitAnimation(onAnimationEnd: () -> Unit) {
        var animator: ObjectAnimator? = null
        when (animationType) {
            AnimationType.LEFT_IN_RIGHT_OUT -> {
                // 移到屏幕右侧外部
                animator = ObjectAnimator.ofFloat(this, X, x, UIUtil.getScreenWidth(XYUtilsCenter.getApp()).toFloat())
                animator.duration = animationDuration
                animator.interpolator = AccelerateDecelerateInterpolator()
            }

            AnimationType.BOTTOM_IN_TOP_OUT -> {
                // 向下移到屏幕底部外部
                animator = ObjectAnimator.ofFloat(this, Y, y, UIUtil.getScreenHeight(XYUtilsCenter.getApp()).toFloat())
                animator.duration = animationDuration
                animator.interpolator = AccelerateDecelerateInterpolator()
            }

            AnimationType.TOP_IN_BOTTOM_OUT -> {
                // 向上移到屏幕顶部外部
                animator = ObjectAnimator.ofFloat(this, Y, y, -UIUtil.getScreenHeight(XYUtilsCenter.getApp()).toFloat())
                animator.duration = animationDuration
                animator.interpolator = AccelerateDecelerateInterpolator()
            }

            else -> {}
        }
        animator?.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                onAnimationEnd()
            }
        })
        animator?.start()
    }

    /**
     * 递归查找 ScreenContainer
     */
    private fun findScreenContainer(viewGroup: ViewGroup): ScreenContainer? {
        // Depth-first pre-order; it returns the first ScreenContainer found and never checks
        // viewGroup itself.
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)

            if (child is ScreenContainer) {
                return child
            }

            // 递归查找嵌套的ViewGroup
            if (child is ViewGroup) {
                findScreenContainer(child)?.let { return it }
            }
        }
        return null
    }

    /**
     * Decrements before returning, so the first id handed out is Int.MAX_VALUE - 1, well above
     * typical resource-generated ids.
     */
    private fun nextFreeId(): Int {
        idCounter--
        return idCounter
    }

    /**
     * ScreenContainer 的 id 与页面中其他 View 冲突时，为其分配新的 id
     */
    private fun fixContainerId(reactViewAbs: ReactViewAbs) {
        // The search covers the activity content view. If another view there shares the
        // ScreenContainer's id, ids are taken downward until one is unused; for example, if MAX-1
        // is taken, MAX-2 is tried. The !! throws when no content view exists.
        val screenContainer = findScreenContainer(reactViewAbs)
        val rootView = activity.window?.decorView?.rootView?.findViewById<ViewGroup?>(android.R.id.content)
        if (screenContainer != null) {
            if (hasViewWithId(rootView!!, screenContainer.id, screenContainer)) {
                var newId = nextFreeId()
                while (hasViewWithId(rootView, newId, null)) {
                    newId = nextFreeId()
                }
                screenContainer.id = newId
            }
        }
    }

    /**
     * Moves the parent of the first Screen found under the content view into the ScreenContainer
     * inside rootFrame. This happens only when that parent is not already held by a
     * ScreenContainer, and any missing piece ends it quietly. Only the first Screen's parent is
     * moved.
     */
    private fun moveScreenGroup() {
        val views = ArrayList<Screen>()
        val rootView = (activity.window?.decorView) as? ViewGroup ?: return
        val contentView = rootView.findViewById<ViewGroup>(android.R.id.content)
        collectScreens(contentView, views)
        if (views.size <= 0) {
            return
        }
        val firstView = views.first()
        val firstContainer = firstView.parent as? ViewGroup ?: return
        val parent = firstContainer.parent
        if (parent != null && parent !is ScreenContainer) {
            val rootFrame = rootFrame ?: return
            val container = findScreenContainer(rootFrame) ?: return
            (parent as ViewGroup).removeView(firstContainer)
            container.addView(firstContainer)
        }
    }
    /**
     * 遍历View树，找到所有Screen
     */
    private fun collectScreens(parent: ViewGroup, screens: MutableList<Screen>) {
        // Pre-order; it also descends into Screens, so nested Screens follow their parents in the
        // list.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)

            if (child is Screen) {
                screens.add(child)
            }

            if (child is ViewGroup) {
                collectScreens(child, screens)
            }
        }
    }

    /**
     * destroy runs only when the exit animation ends; with NONE it runs at once.
     */
    private fun closeContainer() {
        // 有动效时先执行退出动画再销毁
        if (animationType != AnimationType.NONE) {
            exitAnimation {
                destroy()
            }
        } else {
            destroy()
        }
    }

    /**
     * 从本地骨架图目录加载 Lottie 图片资源
     */
    private fun createSkeletonBitmap(imagePath: String?, asset: LottieImageAsset): Bitmap? {
        // dirName "images/" with fileName "Img_0.png" gives
        // "src_assets_skeleton_images_img_0.png". This is appended to imagePath with no separator
        // added, and a null imagePath yields the prefix "null".
        val fileName = ("src/assets/skeleton/" + asset.dirName + asset.fileName)
                .replace("/", "_")
                .lowercase(Locale.getDefault())
        return BitmapUtils.decodeFile(imagePath + fileName)
    }

    /**
     * Inflates a loading layout into container. If the presenter provides skeleton JSON, the
     * Lottie view wraps its content and loads images through createSkeletonBitmap; otherwise it
     * plays the animation the layout defines. A repeat count of -1 loops forever.
     */
    private fun showLoadingAnimation(container: ViewGroup) {
        LayoutInflater.from(context).inflate(R.layout.xyreactnative_layout_loading, container, true)
        val lottieView = container.findViewById<LottieAnimationView>(R.id.lottie)
        val skeletonAnimation = presenter?.readSkeletonJson()
        val imagePath = presenter?.getDrawableDir()
        if (skeletonAnimation != null && skeletonAnimation.isNotEmpty()) {
            lottieView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lottieView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lottieView.setImageAssetDelegate { asset -> createSkeletonBitmap(imagePath, asset) }
            lottieView.setAnimationFromJson(skeletonAnimation, "react")
        }
        lottieView.playAnimation()
        lottieView.repeatCount = -1
    }

    /**
     * 计算并应用布局参数，随后加载RN
     */
    private fun applyLayoutParams(isUpdate: Boolean) {
        // Screen sizes in dp are rounded. For example, 1080 px at density 2.625 is 411.43 + 0.5,
        // which gives 411 dp.
        val screenWidthDp = (UIUtil.getScreenWidth(getAppContext()) / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        val screenHeightDp = (ReactViewNonBlockUtils.getScreenHeight() / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        // 先计算需要的高宽
        val targetWidth = if (width == screenWidthDp) {
            // A width equal to the full screen in dp uses exact pixels. 411 dp back to pixels is
            // 1078 at density 2.625, which would leave a 2 px gap.
            UIUtil.getScreenWidth(getAppContext())
        } else {
            TypedValue.applyDimension(COMPLEX_UNIT_DIP, width.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }

        val targetHeight = if (height == screenHeightDp) {
            ReactViewNonBlockUtils.getScreenHeight()
        } else {
            TypedValue.applyDimension(COMPLEX_UNIT_DIP, height.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }

        // Margins below are in pixels and become the view's real position inside the parent.
        val params = FrameLayout.LayoutParams(targetWidth, targetHeight)

        // Updates jump straight to the final offsets. A first show without animation does the
        // same, while animated first shows start one full screen off the matching edge.
        if (isUpdate) {
            params.leftMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetX.toFloat(), Resources.getSystem().displayMetrics).toInt()
            params.topMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetY.toFloat(), Resources.getSystem().displayMetrics).toInt()
        } else {
            when (animationType) {
                // 屏幕外的初始位置
                AnimationType.LEFT_IN_RIGHT_OUT -> {
                    // One screen width as left margin puts the view just past the right edge.
                    params.leftMargin = UIUtil.getScreenWidth(getAppContext())
                    params.topMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetY.toFloat(), Resources.getSystem().displayMetrics).toInt()
                }

                AnimationType.BOTTOM_IN_TOP_OUT -> {
                    params.leftMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetX.toFloat(), Resources.getSystem().displayMetrics).toInt()
                    params.topMargin = UIUtil.getScreenHeight(getAppContext())
                }

                AnimationType.TOP_IN_BOTTOM_OUT -> {
                    params.leftMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetX.toFloat(), Resources.getSystem().displayMetrics).toInt()
                    params.topMargin = -UIUtil.getScreenHeight(getAppContext())
                }

                AnimationType.NONE -> {
                    params.leftMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetX.toFloat(), Resources.getSystem().displayMetrics).toInt()
                    params.topMargin = TypedValue.applyDimension(COMPLEX_UNIT_DIP, offsetY.toFloat(), Resources.getSystem().displayMetrics).toInt()
                }

                else -> {}
            }
        }

        // Both margins are stored for restorePosition; after an animated first show, these are the
        // off-screen start, not the final position.
        this.leftPosition = params.leftMargin.toFloat()
        this.topPosition = params.topMargin.toFloat()

        this.layoutParams = params

        // Applied on every layout pass, so a config change in color takes effect on update too.
        this.setBackgroundColor(getBackgroundColor())

        // RNConfig proxy
        val proxy = ServiceLoader.create(IRnProxy::class.java).getService()
        // The RN environment is started here only when it is not ready yet; with no proxy service,
        // nothing is done.
        if (proxy == null || !proxy.isInitialized()) {
            val bundle = Bundle()
            proxy?.preload(getAppContext(), bundle)
            proxy?.init(getAppContext())
        }
        // A first apply always loads; an update loads only if no presenter exists yet.
        if (!isUpdate || presenter == null) {
            loadRN()
        }
    }

    /**
     * 解析UI配置
     */
    private fun parseConfig(config: ReactNonBlockContainerUIConfig, isUpdate: Boolean) {
        // 更新时仅覆盖传入的参数
        if (isUpdate) {
            // On update only fields present in the config are overwritten. yAlignMode is not
            // re-read, so the sign of Y follows the mode set on first parse. A null from
            // scaleByDesignWidth throws here.
            config.topLeftX?.let { this.offsetX = ReactViewNonBlockUtils.scaleByDesignWidth(it)!! }
            config.topLeftY?.let {
                this.offsetY = if (this.yAlignMode == "bottom") {
                    -ReactViewNonBlockUtils.scaleByDesignWidth(it)!!
                } else {
                    ReactViewNonBlockUtils.scaleByDesignWidth(it)!!
                }
            }

            config.width?.let { this.width = ReactViewNonBlockUtils.scaleByDesignWidth(it)!! }
            config.height?.let { this.height = ReactViewNonBlockUtils.scaleByDesignWidth(it)!! }

            // The new animation type applies to the next exit; an update does not replay the enter
            // animation.
            config.animationType?.let { this.animationType = it }
        } else {
            // The alignment is fixed here; updates keep this mode.
            this.yAlignMode = config.yAlignMode ?: "bottom"

            // Missing positions scale from 0; the !! throws if the scaler returns null.
            this.offsetX = ReactViewNonBlockUtils.scaleByDesignWidth(config.topLeftX ?: 0)!!
            this.offsetY = ReactViewNonBlockUtils.scaleByDesignWidth(config.topLeftY ?: 0)!!
            // With bottom alignment a scaled Y of 40 becomes -40.
            if (this.yAlignMode == "bottom") {
                offsetY = -offsetY
            }
            // When the scaled width is null, the full screen width in dp is used, rounded as in
            // applyLayoutParams, so it later hits the exact-pixel branch.
            this.width = ReactViewNonBlockUtils.scaleByDesignWidth(config.width) ?: (UIUtil.getScreenWidth(getAppContext()) / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            this.height = ReactViewNonBlockUtils.scaleByDesignWidth(config.height) ?: (ReactViewNonBlockUtils.getScreenHeight() / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            this.borderRadius = config.borderRadius ?: 0
            this.animationType = config.animationType ?: AnimationType.NONE
            // The default is 500 ms, both for a missing value here and for the field's own start
            // value.
            this.animationDuration = config.animationDuration ?: 500
        }
    }

    /**
     * getView and setView expose the bundle-update prompt so callers can read or replace it.
     */
    fun getView(): View? {
        return updateBundleView
    }

    fun setView(view: View?) {
        updateBundleView = view
    }

    /**
     * The fallback page opens over this one; the container is destroyed only when finishSelf is
     * true.
     */
    override fun reportPageLoad(bundleType: String?, pageUrl: String?, fallbackUrl: String?, finishSelf: Boolean) {
        // Null arguments are tracked as empty strings, with the fixed reason "react view is null".
        ReactActivityTrack.trackPageFallback(bundleType ?: "", pageUrl ?: "", fallbackUrl ?: "", "react view is null")
        Routers.build(fallbackUrl).open(context)
        if (finishSelf) {
            destroy()
        }
    }

    override fun hideUpdateBundleView() {
        updateBundleView?.visibility = View.GONE
    }

    /**
     * The body is empty; bundle update results have no effect on this container.
     */
    fun onBundleUpdateResult(bundleType: String?, bundlePath: String?, bundleVersion: String?, success: Boolean) {
    }

    /**
     * 加载成功后展示RN页面
     */
    override fun loadingRnViewSuccess(reactViewAbs: IRNReactView, bundleType: String, bundlePath: String) {
        // The cast throws if the presenter passes a view that is not a ReactViewAbs.
        val abs = reactViewAbs as ReactViewAbs
        // Removes any error view left by an earlier failure before the new view goes in.
        rootFrame?.removeView(errorView)
        val monitor = RNPagePerfMonitor
        monitor.markEvent(pageMonitorKey, "containerCreateEnd")
        monitor.putValue(pageMonitorKey, "bundleVersion", bundleVersion ?: "")
        abs.addReceiveExceptionListener(exceptionListener)
        presenter?.pageState = "success"
        // Blocks a second loadRN until refresh or the dev reload callback clears the flag.
        loadFinished = true

        // The min-version record stores "1" for success; loadingRnViewFail stores "0".
        val result = HybridRNMinVersionHitResult.getOrCreate(bundleType)
        result.isLoadSuccess = "1"
        result.report()

        getRnChainTracker().trackLoadSuccess(ReactApmTrack.currentTime, bundleType, bundleVersion ?: "", rawUrl)
        // The match path is set only when the URL normalizes to a value.
        MatchPathUtil.normalizePath(rawUrl)?.let {
            getRnChainTracker().setMatchPath(it)
        }
        // Assigned before setupFirstScreenMonitor and initDevButton, both of which read it.
        this.reactViewAbs = abs
        setupFirstScreenMonitor()
        initDevButton(rawUrl)

        // A ReactView instance is shown at once. Any other view waits for its appear callback,
        // with a timeout and optional enter animation.
        if (reactViewAbs is ReactView) {
            rootFrame?.addView(reactViewAbs as View)
            trackActivityOnce()
            mReactViewAdd = true
        } else {
            // 超时仍未展示则按失败处理
            val timeoutRunnable = Runnable {
                // If the view has still not appeared after 15000 ms, the load is treated as failed
                // with navigation true.
                if (!mReactViewAdd) {
                    loadingRnViewFail(bundleType, rawUrl, true, "RN加载超时")
                }
            }
            pendingRunnables.add(timeoutRunnable)
            LightExecutor.postDelayedOnMain(timeoutRunnable, 15000L)

            // Runs when the RN view first appears. It clears loading and error views, prepares ids
            // and extra info, adds the view, and then fixes Screen placement.
            abs.setViewAppearListener {
                if (loadingView != null && !config.hiddenLoading) {
                    rootFrame?.removeView(loadingView)
                    loadingControl?.dismiss()
                }
                rnViewCallback?.hideLoading()
                // Removing all views also drops the loading animation inflated into rootFrame.
                rootFrame?.removeAllViews()
                attachExtraInfo()
                // Ids are fixed before the view is added, so the new container id cannot clash
                // with views already on the page.
                fixContainerId(abs)
                rootFrame?.addView(abs as View)
                trackActivityOnce()
                mReactViewAdd = true
                // With pass-through on, the RN view marks touches as non-blocking.
                if (passThroughTouches) {
                    abs.mView.nonBlockTouchEvent = true
                }

                // Startup timing is recorded only when createInstance returns a
                // RevanStartupLinkRecordInfo and a container-init monitor exists; each point is
                // set only if present.
                val info = abs.mXhsRNInstance?.createInstance() as? RevanStartupLinkRecordInfo
                if (info != null) {
                    revanSessionId?.let { sessionId ->
                        val startupMonitor = RevanStartupLinkMonitor.findMonitor(sessionId, RevanStartupStage.RN_CONTAINER_INIT)
                        if (info.startPoint != null && startupMonitor != null) {
                            startupMonitor.markStart(info.startPoint!!)
                        }
                        if (info.endPoint != null && startupMonitor != null) {
                            startupMonitor.markEnd(info.endPoint!!)
                        }
                        startupMonitor?.track()
                    }
                }
                // Runs after addView, so the ScreenContainer inside rootFrame can be found.
                moveScreenGroup()
            }
            // The enter animation starts right after registration, without waiting for appear,
            // moving the container from its off-screen margin.
            if (animationType != AnimationType.NONE) {
                startEnterAnimation()
            }
        }
    }

    /**
     * 加载失败 UI
     */
    override fun loadingRnViewFail(bundleType: String?, path: String?, navigation: Boolean, errorMessage: String) {

        // Also reached from the 15-second timeout, so this path must cope with a view that loaded
        // but never appeared.
        if (loadingView != null && !config.hiddenLoading) {
            rootFrame?.removeView(loadingView)
            loadingControl?.dismiss()
        }

        rnViewCallback?.hideLoading()

        // All children go, including loading views, before the error view is added back.
        rootFrame?.removeAllViews()
        rnViewCallback?.onLoadFail()

        XHSLog.info(BusinessType.RN_LOG, "loadingRnViewFail", "bundleType: $bundleType, path: $path, errMsg: $errorMessage")

        // Reports only when reactViewAbs exists, so failures before the first success skip the
        // container tracker.
        reportContainerError(errorMessage)

        bundleType?.let {
            val result = HybridRNMinVersionHitResult.getOrCreate(it)
            result.isLoadSuccess = "0"
            result.errorMsg = errorMessage
            result.report()
        }

        // 命中配置的页面不展示错误页
        val hideErrorViewFromConfig = getConfigCenter().getValueJustOnceNotNull(
            "andr_rn_view_error_hide_config",
            emptyList<String>()
        ).any { rawUrl.contains(it) }

        if (hideErrorViewFromConfig || config.hiddenErrorView) {
            // Passing the current type keeps the exit animation unchanged.
            closeWithAnimation(animationType)
        } else if (rootFrame?.children?.contains(errorView) != true) {
            rootFrame?.addView(errorView)
        }
        presenter?.pageState = "failed"
    }

    private fun initDevButton(url: String) {
        // Debug mode only: any previous dev view is replaced, and a forced reload resets
        // loadFinished so that loadRN runs again.
        if (XhsReactApplication.isDebugMode() == true) {
            devView?.let { removeView(it) }
            devView = ReactDevView(context)
            devView!!.setup()
            if (XhsReactApplication.isDebugMode() == true) {
                devView?.let { view ->
                    view.rawRNUrl = url
                    view.visibility = View.VISIBLE
                    view.mDevEnv = reactViewAbs
                    view.forceReloadCallback = {
                        needReload = true
                        loadFinished = false
                        loadRN()
                    }
                    view.z = 1000f
                }
                // A pending forced reload, or a view that asks for a JS reload, reloads settings
                // and JS through the dev support manager, once per call.
                if (needReload || reactViewAbs?.needReloadJs() == true) {
                    needReload = false
                    reactViewAbs?.currentReactInstanceManager?.devSupportManager?.let {
                        it.reloadSettings()
                        it.handleReloadJS()
                    }
                }
            } else if (ReactFirstScreenMonitor.showLcpDebugInfo()) {
                devView?.visibility = View.VISIBLE
            }
            // Added to the container itself, not rootFrame, so removeAllViews on rootFrame leaves
            // it in place.
            addView(devView)
        }
    }

    override fun refresh() {
        // Tears down the current presenter and RN view, logs a retry on the monitor, resets
        // session and instance state, shows loading and loads again.
        loadFinished = false
        presenter?.release()
        reactViewAbs?.let {
            it.sendViewDisappear()
            it.onDestroy(context as Activity)
        }
        val monitor = RNPagePerfMonitor
        monitor.putValue(pageMonitorKey, "retry", 1)
        monitor.putExtraInfo(pageMonitorKey, "retryTime", monitor.now())
        monitor.recordError(pageMonitorKey, 0, "", true)
        // Retries get new session ids, which the next load reports.
        containerContext.resetSessionId()
        ServiceLoader.create(IRNInstanceManager::class.java).getService()?.reset()
        showLoadingView()
        // On the first retry the RN environment is forced to reinitialize and the bundle is
        // updated; loadRN then runs only from the updateBundle callback. Later retries load
        // directly.
        if (pendingInit) {
            val proxy = ServiceLoader.create(IRnProxy::class.java).getService()
            val bundle = Bundle()
            bundle.putBoolean("FORCE_INIT", true)
            proxy?.preload(XYUtilsCenter.getTopActivityOrApp().applicationContext, bundle)
            pendingInit = false
            ServiceLoader.create(ReactBundleProxy::class.java)?.getService()?.let { bundleProxy ->
                bundleProxy.updateBundle(bundleType ?: "") {
                    loadRN()
                }
            }
        } else {
            loadRN()
        }
    }

    /**
     * Does nothing when the page hides loading or the loading A/B flag is off; otherwise it
     * removes the error view and shows an existing loading view or inflates a new animation.
     */
    open fun showLoadingView() {
        if (config.hiddenLoading) {
            return
        }
        if (ReactAbHelper.instance.isViewShowLoading) {
            rootFrame?.removeView(errorView)
            val loading = loadingView
            if (loading != null) {
                rootFrame?.addView(loading)
                loadingView?.visibility = View.VISIBLE
                loadingControl?.show()
            } else {
                showLoadingAnimation(rootFrame as ViewGroup)
            }
            rnViewCallback?.showLoading()
        }
    }

    /**
     * Page entry is reported once per container, no matter how many reloads or appears follow.
     */
    private fun trackActivityOnce() {
        if (shouldTrackActivity) {
            ReactActivityTrack.trackPageEnter(context as Activity, presenter?.bundleType)
            shouldTrackActivity = false
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Any touch-down ends first-screen timing with reason "touch", since the user is now
        // interacting; the event is still dispatched as usual.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            firstScreenMonitor?.stop("touch")
            // When the LCP manager asks for a reset, its session restarts at this touch.
            if (ReactLCPMonitorManager.needsReset) {
                ReactLCPMonitorManager.sessionStartTime = System.currentTimeMillis()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun getSpaInfo(): ContainerInfo? {
        TODO("Not yet implemented")
    }

    fun setSpaInfo(spaInfo: ContainerInfo) {
        TODO("Not yet implemented")
    }

    override fun setErrorView(errorView: View) {
        customErrorView = errorView
    }

    // 获取背景颜色
    open fun getBackgroundColor(): Int {
        // "#80000000" gives half-transparent black; an unparseable string throws in
        // Color.parseColor and falls back to transparent, as does an empty value.
        return if (!config.customBackgroundColor.isNullOrEmpty()) {
            try {
                Color.parseColor(config.customBackgroundColor)
            } catch (e: Exception) {
                Color.TRANSPARENT
            }
        } else {
            Color.TRANSPARENT
        }
    }

    /**
     * The interface method delegates to the same lazy tracker, so both names return one instance.
     */
    override fun getRNChainTracker(): ReactApmTrack {
        return getRnChainTracker()
    }

    fun getRnChainTracker(): ReactApmTrack {
        return this.chainTrackerLazy
    }

    private fun getRnFirstScreenTracker(): ReactFirstScreenTrack {
        return this.firstScreenTrackerLazy
    }

    private fun getPageSessionId(): String {
        return containerContext.pageSessionId
    }

    private fun getSdkSessionId(): String {
        return containerContext.sessionId
    }

    /**
     * 上报容器加载失败
     */
    private fun reportContainerError(errorMessage: String) {
        // Runs only when an RN view with a container tracker exists, and fills it with path, URL,
        // session ids and start time before reporting.
        reactViewAbs?.getContainerTracker()?.let { tracker ->
            tracker.setBundlePath(getBundlePath() ?: "")
            tracker.setUrl(rawUrl)
            tracker.setSessionId(getSdkSessionId())
            tracker.setPageSessionId(containerContext.pageSessionId)
            tracker.setStartTime(startTime)
            tracker.setContainerName(this@ReactViewNonBlockContainer::class.java.simpleName)
            tracker.reportFail(errorMessage)
        }
    }

    /**
     * The session id comes from the activity's route params, not from this container's own
     * context, and is empty when the activity is not an IHybridPageProxy.
     */
    private fun endPageTrack() {
        val sessionId = (activity as? IHybridPageProxy)?.getRouteParams()?.get("KEY_CONTAINER_INFO_SESSION_ID") as? String ?: ""
        endTracker?.jumpCause = 1
        endTracker?.accessType = 0
        endTracker?.routerStart = startTime
        endTracker?.track(
            bundleType ?: "",
            bundleVersion ?: "",
            rawUrl,
            getBundlePath() ?: "",
            sessionId,
            "rnT"
        )
        // Clearing the tracker makes further calls do nothing until loadRN creates a new one.
        endTracker = null
    }

    private fun getAppContext(): Application {
        return XYUtilsCenter.getApp()
    }

    /**
     * Null until loadRN creates a presenter, which is why callers fall back to an empty string.
     */
    open fun getBundlePath(): String? {
        return presenter?.bundlePath
    }

    /**
     * bundleType and bundleVersion both read from the presenter and are null before the first
     * loadRN.
     */
    override val bundleType: String?
        get() = presenter?.bundleType

    override val bundleVersion: String?
        get() = presenter?.bundleVersion
}
