/*
 * Measures how completely a React Native page drew its first screen, and decides whether to report
 * that measurement. At construction it finds the current React context, or waits for one to be
 * initialized, and resolves an LCP monitor on a background task into a SingleSubject. start and
 * each route "open" post an 8-second timeout that calls stop. stop runs once per arming: it takes
 * the LCP result and hands it to computeResult on a background executor. computeResult compares
 * the visible-area proportion with one cached per app version, bundle type and route in a JSON
 * file, then either reports a failure or fills and tracks the screen data, optionally showing a
 * debug dialog on the main thread.
 */
package com.lorvodex.rn.tracker.firstscreentracker

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.ReactContext
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.Y
import com.facebook.react.uimanager.e
import com.facebook.react.uimanager.getLCPMonitor
import com.facebook.react.uimanager.mountingManager
import com.facebook.react.uimanager.y
import com.facebook.react.uimanager.monitor.ILCPMonitor
import com.facebook.react.uimanager.monitor.LCPNode
import com.facebook.react.uimanager.monitor.ReactLCPResult
import com.facebook.react.views.image.ReactImageView
import com.facebook.react.views.text.ReactTextView
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnce
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.rn.spi.ReactFirstScreenCompleteListener
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.FileIOUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.functions.Consumer
import io.reactivex.subjects.SingleSubject
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * One instance follows one React page; it may be re-armed for later routes through onRouteEvent.
 */
class ReactFirstScreenMonitor(
    activity: Activity,
    val firstScreenTrack: ReactFirstScreenTrack,
    var startTime: Long,
    val instanceManager: WeakReference<ReactInstanceManager>,
    val bundleType: String,
    val bundleVersion: String?,
    val routeKey: String?,
    private val fabricEnabled: Boolean
) {

    /**
     * Used as the LCP callback only when the config value andr_lcp_test_content is 1. It marks
     * image views with a red border and a gray placeholder, and gives text views a gray
     * background; null nodes and other view types are left alone.
     */
    private fun highlightNode(node: LCPNode?) {
        val view = node?.getView()
        if (view is ReactImageView) {
            view.setBorderColor(Color.RED)
            view.setImageDrawable(ColorDrawable(Color.GRAY))
        } else if (view is ReactTextView) {
            view.setBackgroundColor(Color.GRAY)
        }
    }

    /**
     * Held weakly so the monitor does not keep the activity alive. It serves as the dialog context
     * only for the "onBackground" reason, and is cleared after a debug dialog is posted.
     */
    private var activityRef = WeakReference(activity)

    var completeListener: ReactFirstScreenCompleteListener? = null
    /**
     * start and "open" both post this same instance, and stop removes it, so stop cancels
     * whichever timeout is pending.
     */
    private val timeoutRunnable = Runnable {
        stop("timeout")
    }

    /**
     * Makes stop idempotent: once set, further stop calls do nothing until start or a route "open"
     * clears it.
     */
    @Volatile
    private var reported: Boolean = false

    /**
     * Stays empty until initLCPMonitorInNewThread succeeds. If the monitor cannot be found it ends
     * in error, and its value then remains null for good.
     */
    private val monitorSubject = SingleSubject.create<ILCPMonitor>()
    private var routePath: String = ""

    private var routeTime: Long = 0L

    /**
     * Routes other than these three actions are ignored.
     */
    fun onRouteEvent(args: HashMap<String, Any>) {
        when (args["routeAction"]) {
            "beforeChange" -> {
                // 路由打开及关闭，统一调用一次 stop，如果已经统计过，则不会重复上报。
                stop("beforeChange")
                // Runs after stop, so the previous page's data has already been handed off before
                // the track is reset.
                firstScreenTrack.reset()
                routeTime = System.currentTimeMillis()
            }

            "open" -> {
                val matchedPath = args["matchedPath"] as? String
                val path = args["path"] as? String
                routePath = path ?: ""
                // Durations for the new page are measured from this moment rather than from the
                // constructor's startTime.
                startTime = System.currentTimeMillis()
                routeTime = startTime
                firstScreenTrack.screenData.pageUrl = matchedPath
                firstScreenTrack.accessType = 1
                // Applies only if the monitor already exists; otherwise the subscriber set up in
                // start applies the flags when the monitor arrives.
                monitorSubject.value?.setFlags(true, showLcpDebugInfo())
                reported = false
                // The earlier timeout was removed by the "beforeChange" stop, so only this one is
                // pending.
                UIHandler.postDelayed(8000L, timeoutRunnable)
            }

            "close" -> {
                stop("close")
            }
        }
    }

    fun start() {
        // A SingleSubject delivers an already stored value to late subscribers right away, so the
        // flags get set whether initialization finishes before or after start.
        monitorSubject.subscribe(
            Consumer {
                it.setFlags(true, showLcpDebugInfo())
            },
            Consumer {
                XHSLog.debugAppLog(TAG, "start error: ${it.message}")
            }
        )
        reported = false
        UIHandler.postDelayed(8000L, timeoutRunnable)
    }

    /**
     * The timeout is removed first, so it cannot fire again after a manual stop.
     */
    fun stop(reason: String) {
        UIHandler.remove(timeoutRunnable)
        if (reported) {
            return
        }
        // Set before every early return, so each failure below is reported only once per arming.
        reported = true
        val trackData = firstScreenTrack.screenData
        if (monitorSubject.value == null) {
            firstScreenTrack.reportFailure(trackData, reason, "LCPMonitor is null")
            return
        }
        // trackData was taken before this reset, and that object is the one passed on for
        // reporting.
        firstScreenTrack.reset()
        val start = System.currentTimeMillis()
        val lcpResult = monitorSubject.value?.getLCPResult()
        XHSLog.debugAppLog(TAG, "computeLcpResult, time = ${System.currentTimeMillis() - start}")
        val showDebugInfo = showLcpDebugInfo()
        // Without an LCP entry nothing measurable has been drawn yet, so a failure is reported
        // instead of timings.
        if (lcpResult?.lcpEntry == null) {
            val message = "reason = $reason, lcp entry is null, 未绘制完成，不上报"
            XHSLog.debugAppLog(TAG, message)
            if (showDebugInfo) {
                AlertDialog.Builder(XYUtilsCenter.currentContext())
                    .setTitle("LCP 未绘制完成，不上报")
                    .setMessage("stop by $reason, lcp entry is null.")
                    .create()
                    .show()
            }
            firstScreenTrack.reportFailure(trackData, reason, message)
            return
        }
        // The route values are taken here, before a route event on the main thread changes them.
        val stopRoutePath = routePath
        val stopStartTime = startTime
        val stopRouteTime = routeTime
        // computeResult reads and writes the cache file, so it runs off the main thread. An
        // exception there is only logged, and nothing is tracked.
        LightExecutor.submitDefault(object : XYRunnable("rn-lcp") {
            override fun execute() {
                try {
                    computeResult(reason, lcpResult, showDebugInfo, trackData, stopRoutePath, stopStartTime, stopRouteTime)
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(TAG, "computeResult", e)
                }
            }
        })
    }

    private fun computeResult(
        reason: String,
        lcpResult: ReactLCPResult,
        showDebugInfo: Boolean,
        trackData: ReactFirstScreenTrackData,
        routePath: String,
        startTime: Long,
        routeTime: Long,
    ) {
        // Gives each route its own cache key. For example, a null routeKey and a path of "/a" hash
        // the string "-/a".
        val keyName = MD5Util.getStringMd5((routeKey ?: "") + "-" + routePath)

        val dialogShowContext = if (reason == "onBackground") activityRef.get() else null
        val currentContext = dialogShowContext ?: XYUtilsCenter.currentContext()
        val screenSize = (UIUtil.getScreenWidth(currentContext) * UIUtil.getScreenHeight(currentContext)).toDouble()
        // Worked example: a 1080x2400 screen has an area of 2,592,000; a totalArea of 1,296,000
        // gives 0.5. The result is capped at 1.0.
        val visualProportion = min((lcpResult.totalArea * 1.0) / screenSize, 1.0)
        XHSLog.debugAppLog(TAG, "reason = $reason, lcpDuration = ${lcpResult.lcpEntry.finishTime - startTime}, result = $lcpResult, visualProportion = $visualProportion")
        val hybridDir = File(XYUtilsCenter.getApp().cacheDir, "hybrid")
        if (!hybridDir.exists()) {
            hybridDir.mkdirs()
        }
        val cacheFile = File(hybridDir, "rn_first_screen_render_rate.json")
        // A missing file, or one that cannot be parsed, starts as an empty object.
        val cacheFileContent = if (cacheFile.exists()) FileIOUtils.readFileToString(cacheFile) else "{}"
        var cacheFileJson = try {
            JSONObject(cacheFileContent)
        } catch (e: Exception) {
            JSONObject()
        }
        var lastVisualProportion: Double? = null
        // Cached proportions count only for the same app version code; otherwise the cache is
        // replaced below with an object holding only app_version.
        if (cacheFileJson.optInt("app_version") == AppUtils.getCurrentVersionCode()) {
            if (cacheFileJson.has(bundleType)) {
                val bundleTypeJson = cacheFileJson.optJSONObject(bundleType) ?: JSONObject()
                val lastBundleVersion = bundleTypeJson.optString("bundle_version")
                // optDouble without a fallback yields NaN when the key is absent. This value is
                // used only in the success dialog.
                lastVisualProportion = bundleTypeJson.optDouble(keyName)
                // Falls back to the current proportion, so a route with no stored value never
                // counts as a drop.
                val lastProportion = bundleTypeJson.optDouble(keyName, visualProportion)
                // The threshold is a percentage, with a default of 6.
                val rateDiff = defaultCenter
                    .getValueJustOnceNotNull("android_rn_lcp_rate_diff", 6)
                val message = "lastVisualProportion = ${bundleTypeJson.optDouble(keyName)}, visualProportion = $visualProportion, rateDiff = $rateDiff"
                XHSLog.debugAppLog(TAG, message)
                if (lastBundleVersion == bundleVersion) {
                    // The drop is measured relative to the current value. For example, last 0.8
                    // and now 0.7 gives 0.1*100/0.7 ≈ 14.3, which is above 6, so the render is
                    // treated as incomplete.
                    if (visualProportion < lastProportion && (lastProportion - visualProportion) * 100 / visualProportion > rateDiff) {
                        val countKey = "${keyName}_time"
                        var renderTimes = bundleTypeJson.optInt(countKey)
                        // optInt defaults to 0. The first two drops store counts 1 and 2; the
                        // third removes both the baseline and the count. The next run then has no
                        // baseline and stores a fresh proportion.
                        if (renderTimes >= 2) {
                            bundleTypeJson.remove(keyName)
                            bundleTypeJson.remove(countKey)
                        } else {
                            bundleTypeJson.put(countKey, ++renderTimes)
                        }
                        cacheFileJson.put(bundleType, bundleTypeJson)
                        FileIOUtils.writeStringToFile(cacheFile, cacheFileJson.toString())
                        // The listener is told the first screen is complete even though this path
                        // reports a failure.
                        completeListener?.onFirstScreenComplete()
                        if (showDebugInfo) {
                            UIHandler.post {
                                // fsTime is null when no first-screen time was recorded.
                                val fsTime = trackData.firstScreenTime.takeIf { it != 0L }?.minus(startTime)
                                val title = "未绘制完成，不上报数据"
                                val msg = "reason: $reason, \nvisualProportion: $visualProportion, \nlastProportion: $lastProportion, \nlcpDuration: ${lcpResult.lcpEntry.finishTime - startTime}, \nlcpTime: ${lcpResult.lcpEntry.finishTime}, \nlcpMessage: ${lcpResult.lcpEntry.message}, \nviewCreateTime + ${lcpResult.lcpEntry.startTime}, \nviewCompleteTime + ${lcpResult.lcpEntry.completeTime}, \nfmpDuration: $fsTime, \nfmp: ${trackData.firstScreenTime}"
                                try {
                                    AlertDialog.Builder(currentContext)
                                        .setTitle(title)
                                        .setMessage(msg)
                                        .create()
                                        .show()
                                } catch (e: Exception) {
                                    XHSLog.errorAppLogThrowable(TAG, e)
                                }
                                XHSLog.debugAppLog(TAG, "title = $title, message = $msg")
                                activityRef.clear()
                            }
                        }
                        firstScreenTrack.reportFailure(trackData, reason, message)
                        return
                    }
                } else {
                    // A new bundle version discards that bundle type's entries; the branch below
                    // writes them again with the new version.
                    cacheFileJson.remove(bundleType)
                }
            }
        } else {
            cacheFileJson = JSONObject().apply {
                put("app_version", AppUtils.getCurrentVersionCode())
            }
        }
        // The file is written here or in the drop branch only. A full 1.0 proportion leaves any
        // stored baseline as it was, and earlier in-memory changes to the cache are not saved.
        if (visualProportion != 1.0) {
            val bundleTypeJson = cacheFileJson.optJSONObject(bundleType) ?: JSONObject()
            bundleTypeJson.put("bundle_version", bundleVersion)
            bundleTypeJson.put(keyName, visualProportion)
            cacheFileJson.put(bundleType, bundleTypeJson)
            FileIOUtils.writeStringToFile(cacheFile, cacheFileJson.toString())
        }

        val fmpNode = lcpResult.fmpEntry
        // Without an FMP entry this is 0.
        trackData.bridgeInitTime = fmpNode?.finishTime ?: 0
        trackData.imageLoadTime = lcpResult.lcpEntry.finishTime
        val lcpNode = lcpResult.lcpEntry
        // Extra LCP and FMP details travel to the tracker as a JSON string in containerName; the
        // keys below take the trackData fields exactly as written.
        trackData.containerName = JSONObject().apply {
            put("content_type_lcp", lcpNode.type)
            put("message_lcp", lcpNode.message)
            put("score", lcpNode.score)
            put("visual_area", lcpNode.visualArea)
            put("original", lcpNode.originalArea)
            put("weight", lcpNode.weight)
            put("visual_proportion_total", visualProportion)
            put("visual_proportion_lcp", min((lcpNode.visualArea * 1.0) / screenSize, 1.0))
            put("view_create_time", lcpNode.startTime)
            put("view_complete_time", lcpNode.completeTime)
            if (fmpNode != null) {
                put("content_type_fmp", fmpNode.type)
                put("message_fmp", fmpNode.message)
                put("visual_proportion_fmp", min((fmpNode.visualArea * 1.0) / screenSize, 1.0))
            }
            // RN 启动配置信息
            instanceManager.get()?.let {
                put("enable_fabric", fabricEnabled)
            }
            put("downgradeReason", trackData.sceneName)
            put("instacne_type", trackData.sourceUrl)
            put("app_start_time", trackData.rootTime)
            put("cold_start_mode", trackData.reloadCount)
            put("cache_size", trackData.errorCount)
            put("instance_iscreating", trackData.isCrashed)
            put("preload_instance_start_time", trackData.paintTime)
            put("preload_instance_end_time", trackData.layoutTime)
            put("latest_trimmemory_time", trackData.bridgeCallTime)
            put("latest_clear_all_cache_time", trackData.jsExecTime)
            put("get_cache_time", trackData.tracingTime)
            put("container_recreate", trackData.nativeStartTime)
        }.toString()
        // Uses the route time captured in stop, not the field's current value.
        trackData.initNavStartTime(routeTime)
        // Read before tracking, so the dialog shows the value that was reported.
        val fmpTime = trackData.firstScreenTime
        firstScreenTrack.track(trackData)
        XHSLog.debugAppLog(TAG, "extraInfo = ${trackData.containerName}")
        if (showDebugInfo) {
            // AlertDialog must be built on the main thread, so the dialog is posted there from the
            // executor.
            UIHandler.post {
                val fsTime = fmpTime.takeIf { it != 0L }?.minus(startTime)
                val title = (if (fsTime == null) {
                    "未获取到fmp数据"
                } else {
                    "首屏校验成功"
                }) + "，上报数据"
                val message = "reason: $reason, \nlcpDuration: ${lcpResult.lcpEntry.finishTime - startTime}, \nlcpTime: ${lcpResult.lcpEntry.finishTime}, \nlcpMessage: ${lcpResult.lcpEntry.message}, \nviewCreateTime + ${lcpResult.lcpEntry.startTime}, \nviewCompleteTime + ${lcpResult.lcpEntry.completeTime}, \nvisualProportion: $visualProportion, \nlastProportion: $lastVisualProportion" + "\nfmpDuration: $fsTime, \nfmp: $fmpTime"
                try {
                    AlertDialog.Builder(currentContext)
                        .setTitle(title)
                        .setMessage(message)
                        .create()
                        .show()
                } catch (e: Exception) {
                    XHSLog.errorAppLogThrowable(TAG, e)
                }
                activityRef.clear()
                XHSLog.debugAppLog(TAG, "title = $title, message = $message")
            }
        }
    }

    /**
     * Assigned only when no React context existed at construction time.
     */
    private lateinit var instanceListener: ReactInstanceEventListener

    /**
     * Placed after monitorSubject and the other properties, because Kotlin runs initializers in
     * declaration order and the monitor task uses them.
     */
    init {
        val context = instanceManager.get()?.currentReactContext
        if (context != null) {
            initWithContext(context)
        } else {
            instanceListener = object : ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    // The listener removes itself on its first callback, so initialization happens
                    // at most once.
                    instanceManager.get()?.removeReactInstanceEventListener(instanceListener)
                    // If the instance is not active, the subject stays empty, and stop later
                    // reports "LCPMonitor is null".
                    if (context.hasActiveReactInstance()) {
                        initWithContext(context)
                    }
                }
            }
            instanceManager.get()?.addReactInstanceEventListener(instanceListener)
        }
    }

    private fun initWithContext(context: ReactContext) {
        initLCPMonitorInNewThread(context)
    }

    /**
     * The lookup path depends on fabricEnabled: the Fabric UI manager's mounting manager, or the
     * legacy UIManagerModule chain.
     */
    private fun initLCPMonitorInNewThread(context: ReactContext) {
        LightExecutor.submitNamedFunction("initLCPMonitor") {
            val lcpMonitor = if (fabricEnabled) {
                val fabricUIManager = context.getJSIModule(JSIModuleType.UIManager) as? FabricUIManager
                fabricUIManager?.mountingManager?.e()
            } else {
                context.getNativeModule(UIManagerModule::class.java)
                    ?.uiImplementation
                    ?.y()
                    ?.Y()
                    ?.getLCPMonitor()
            }
            if (lcpMonitor == null) {
                // The error handler registered in start logs this message.
                monitorSubject.onError(NullPointerException("getLCPMonitor null"))
                return@submitNamedFunction
            }
            // An optional weight map from config; when it is absent, setWeightConfig is never
            // called.
            defaultCenter
                .getValueJustOnce<Map<String, Int>>("all_rn_lcp_widget_weight", object : TypeToken<Map<String, Int>>() {}.type, null)
                ?.let {
                    lcpMonitor.setWeightConfig(it)
                }
            val contentHighlight = defaultCenter
                .getValueJustOnce<Int>("andr_lcp_test_content", 0) == 1
            if (contentHighlight) {
                lcpMonitor.setLcpCallback {
                    highlightNode(it)
                }
            }
            // Completes the subject, which triggers the subscriber from start to enable the
            // monitor's flags.
            monitorSubject.onSuccess(lcpMonitor)
        }
    }

    companion object {
        private const val TAG = "ReactFirstScreenMonitor"

        /**
         * Reads the config on every call, so the debug dialogs follow the current setting.
         */
        fun showLcpDebugInfo() =
            defaultCenter.getValueJustOnceNotNull("all_rn_lcp_show_debug", 0) == 1
    }
}
