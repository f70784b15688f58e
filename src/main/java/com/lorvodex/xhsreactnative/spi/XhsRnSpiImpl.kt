/*
 * Launches React Native pages and manages one-time engine startup and throttled bundle refreshes,
 * keeping its state in this singleton's mutable fields. preload starts the engine once, guarded by
 * the initialized and initializing flags, then starts the background worker and reports how long
 * startup took. open chooses an activity class from the bundle's flags, rewrites the raw URL
 * through the deep-link filters, reports router and page-view APM events, and starts the activity.
 * checkResourceUpdate triggers bundle updates at most once per interval, measured from
 * lastUpdateTime.
 */
package com.lorvodex.xhsreactnative.spi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.android.page.monitor.util.MatchPathUtil
import com.lorvodex.rn.common.ReactDevConfig
import com.lorvodex.rn.spi.IRnProxy
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.rn.tracker.ReactStabilityTrack
import com.lorvodex.rn.tracker.model.HybridPageView
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.core.ColorUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.engine.task.XhsRNBackgroundWorker
import com.lorvodex.xhsreactnative.plugin.network.XYNetworkFactory
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import com.lorvodex.xhsreactnative.ui.HalfShadow
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.ui.XhsReactTranslucentActivity

@Service
object XhsRnSpiImpl : IRnProxy {
    private var initialized: Boolean = false
    private var initializing = false
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so durations longer than 30 minutes trigger an update.
     */
    private const val updateIntervalMillis = 30 * 60 * 1000
    /**
     * Zero means no update has run yet, so the first checkResourceUpdate call always exceeds the
     * interval and is labelled "appstart".
     */
    private var lastUpdateTime = 0L
    private var backgroundWorker = XhsRNBackgroundWorker()
    /**
     * Loaded from ReactFileManager on first access, not when the object is created.
     */
    private val rnLocalBundles by lazy { ReactFileManager.loadLocalBundleMap() }

    override fun preload(context: Context, bundle: Bundle) {
        // A call is skipped once initialized is set, or while initializing is still true. If
        // initialize throws, initializing stays true and later calls do nothing.
        if (!isInitialized() && !isAvailable()) {
            val startRnInitTime = System.currentTimeMillis()
            setInitializing(true)
            XhsReactApplication.initialize(context, bundle, 0)
            // The cost is taken before the worker starts, so worker startup is not counted.
            val initCost = System.currentTimeMillis() - startRnInitTime
            XHSLog.infoAppLog("xhsRnSpilmpl", "rn init cost${initCost}ms")
            backgroundWorker.start()
            trackInitCost(initCost)
            setInitialized(true)
            setInitializing(false)
        }
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    fun setInitialized(initialized: Boolean) {
        XhsRnSpiImpl.initialized = initialized
    }

    override fun isAvailable(): Boolean {
        return initializing
    }

    fun setInitializing(initializing: Boolean) {
        XhsRnSpiImpl.initializing = initializing
    }

    override fun init(context: Context) {
        XYNetworkFactory.init(context)
    }

    override fun open(
        context: Context,
        bundle: Bundle,
        requestCode: Int,
        function: ((String) -> Class<*>)?
    ) {
        // Prefers "key_raw_url" and falls back to "rn_raw_uri"; both may be absent, leaving rawUrl
        // null.
        val rawUrl = bundle.getString("key_raw_url") ?: bundle.getString(
            "rn_raw_uri"
        )

        // The resolver receives an empty string when there is no URL, and its result may be null.
        var targetClass: Class<*>? = function?.invoke(rawUrl ?: "")
        // The translucent branch always uses XhsReactTranslucentActivity and discards the
        // resolver's class.
        val intent: Intent = if (bundle.getString("background_transparent_v2") == "true") {
            val intent1 = Intent(context, XhsReactTranslucentActivity::class.java)
            val halfShadow = HalfShadow()
            // A bad value (for example "abc" for halfShadowHeight) throws and stops parsing at
            // that key. Fields already set keep their values, and later keys keep the HalfShadow
            // defaults.
            try {
                if (bundle.containsKey("halfShadow")) {
                    halfShadow.halfShadow = (
                        bundle.getString("halfShadow")?.toBoolean() ?: false
                    )
                }
                if (bundle.containsKey("halfShadowColor")) {
                    halfShadow.halfShadowColor = (
                        ColorUtils.parseColor(
                            bundle.getString("halfShadowColor") ?: "",
                            0
                        )
                    )
                }
                if (bundle.containsKey("halfShadowHeight")) {
                    halfShadow.halfShadowHeight = (
                        bundle.getString("halfShadowHeight")?.toDouble() ?: 0.0
                    )
                }
                if (bundle.containsKey("halfShadowCorner")) {
                    halfShadow.halfShadowCorner = (
                        (bundle.getString("halfShadowCorner")?.toFloat() ?: 0f)
                    )
                }
                if (bundle.containsKey("rnAnimated")) {
                    halfShadow.halfAnimated = (bundle.getString("rnAnimated")?.toBoolean() ?: false)
                }
            } catch (e: Exception) {
                // ignore
            }
            intent1.putExtra("halfShadowAttr", halfShadow)
            targetClass = XhsReactTranslucentActivity::class.java
            intent1
        } else {
            // The resolver's class is used if it returned one; otherwise the default
            // XhsReactActivity is used.
            if (targetClass != null) {
                Intent(context, targetClass)
            } else {
                targetClass = XhsReactActivity::class.java
                Intent(context, targetClass)
            }
        }
        // Every branch assigns targetClass, so this asserts non-null and lets
        // targetClass.simpleName be used below.
        targetClass!!
        intent.putExtra("rn_router_start", ReactApmTrack.currentTime)
        intent.putExtra("INTENT_ROUTER_TIME", ReactApmTrack.currentTime)
        intent.putExtra("INTENT_OPEN_FROM", "router")
        // The filtered URL replaces "key_raw_url" in the bundle and reaches the intent through
        // putExtras. rnType and the APM route still use the unfiltered rawUrl.
        if (!rawUrl.isNullOrEmpty()) {
            bundle.putString(
                "key_raw_url",
                RnDeepLinkFilter.applyFilters(rawUrl)
            )
        }
        ReactStabilityTrack.reportRouterLoaded(bundle.getString("key_raw_url"))
        val rnType = ReactStabilityTrack.getRnTypeFromUrl(rawUrl)
        val pageView = HybridPageView(
            "rn",
            targetClass.simpleName,
            0
        )
        FeApmTracker
            .create(pageView.getMeasurementName())
            .artifactName(rnType)
            .artifactVersion(ReactBundleManager.getLocalBundle(rnType)?.version ?: "")
            .route(rawUrl ?: "")
            .matchedPath(MatchPathUtil.normalizePath(rawUrl) ?: "")
            .nameTracker("rnT")
            .measurementData(pageView)
            .track()

        // 透明背景不使用进入动画
        val enterAnim = if (bundle.getString("background_transparent_v2") == "true") {
            R.anim.xyreactnative_xhs_theme_non
        } else {
            R.anim.xyreactnative_xhs_theme_right_in
        }
        // Bundle keys are copied last, so any key matching an extra set above overwrites it.
        intent.putExtras(bundle)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. On that
        // path requestCode is not used and no result returns to the caller.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else {
            // The same bundle is also passed as the options argument.
            context.startActivityForResult(intent, requestCode, bundle)
        }
        (context as? Activity)?.overridePendingTransition(enterAnim, R.anim.xyreactnative_xhs_theme_non)
    }

    fun trackInitCost(initCost: Long) {
        // A sample rate of 1.0 reports every startup.
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_init_cost")
                .sampleRate(1.0)
                .putLong("cost", initCost)
        )
    }


    override fun removeBundles(names: Array<String>) {
        // Hot update is switched on globally before the forced diff update for the given names.
        ReactDevConfig.isHotUpdateEnabled = true
        ReactBundleManager.forceDiffUpdate(names)
    }

    fun checkResourceUpdate(){
        val currentTimeMillis = System.currentTimeMillis()
        val durationFromLast = currentTimeMillis - lastUpdateTime

        XHSLog.info(BusinessType.RN_LOG, "XhsRnSpiImpl", "首页不可见，,距离上次 rn 资源更新时间：$durationFromLast ms")
        // Example: with the last update at 1,000,000 ms, a call at 2,000,000 gives 1,000,000,
        // which is not above 1,800,000, so nothing runs. A call at 2,900,000 gives 1,900,000 and
        // updates with "updateinterval".
        if (durationFromLast > updateIntervalMillis) {
            ReactBundleManager.updateBundles(if (lastUpdateTime == 0L) "appstart" else "updateinterval")
            // The timestamp moves only when an update runs, so the interval is measured from the
            // last actual update.
            lastUpdateTime = currentTimeMillis
        }
    }
}
