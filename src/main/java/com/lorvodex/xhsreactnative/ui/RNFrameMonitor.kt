/*
 * Drives Matrix frame-rate tracing for React Native pages and reports each result together with
 * device performance figures. startFrameMonitor and stopFrameMonitor check a fixed gate on the
 * caller thread, then do their work as LightExecutor tasks: start records the scene and page
 * context and opens a trace, stop closes it. The trace result comes back as an RNFpsEvent on
 * CommonBus. reportToApm turns it into a pageFluency event, adds collectPerformance output, clears
 * the shared scene state and starts any scene that was queued meanwhile. Most methods first ask
 * PatchProxy, and when it reports isSupported its result replaces the method's own logic.
 */
package com.lorvodex.xhsreactnative.ui

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.tracer.framemonitor.FrameMonitor
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.cpu.CpuSummary
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import org.json.JSONObject

object RNFrameMonitor {

    private const val TAG = "RNFrameMonitor"
    /**
     * Evaluated once through lazy, so the experiment value is fixed for the process; any other
     * value, including the default 0, leaves FPS monitoring off.
     */
    private val enableFpsMonitorLazy = lazy {
        val robustResult = PatchProxy.proxy0Para(this, RNFrameMonitor::class.java, 69158)
        if (robustResult.isSupported) {
            robustResult.result as Boolean
        } else {
            // 取值为 2 或 3 时开启帧率监控
            xyExperiment.getValueJustOnce("android_hybrid_frame_monitor", Int::class.java, 0) == 2
                    || xyExperiment.getValueJustOnce("android_hybrid_frame_monitor", Int::class.java, 0) == 3
        }
    }

    /**
     * Fraction of callback-less collectPerformance calls that are kept; falls back to 0.01 and is
     * cached by lazy.
     */
    private val performanceSampleRateLazy = lazy {
        val robustInstance = PatchProxy.proxy0Para(this, RNFrameMonitor::class.java, 69193)
        if (robustInstance.isSupported) {
            robustInstance.result as Float
        } else {
            defaultCenter.getValueNotNull(
                "android_hybrid_performance_sample_rate",
                object : TypeToken<Float>() {}.type,
                0.01f
            )
        }
    }

    /**
     * Volatile because it is written inside executor tasks and the FPS event consumer and read
     * from outside through isMonitoring.
     */
    @Volatile
    private var monitoring = false

    fun isMonitoring() = monitoring

    /**
     * Scene of the running trace; empty means idle, which stopFrameMonitor checks and reportToApm
     * restores.
     */
    private var sceneType = ""
    /**
     * Held weakly so this singleton doesn't keep the page alive; once cleared, collectPerformance
     * gets no context and skips battery and thermal data.
     */
    private var context: WeakReference<@JvmSuppressWildcards Context>? = null

    /**
     * Scene queued by an overriding start; reportToApm starts it after the current trace reports,
     * but only when pendingContext is also set.
     */
    private var pendingSceneType: String? = null
    private var pendingContext: WeakReference<@JvmSuppressWildcards Context>? = null

    // matrix帧率监控的事件订阅
    private var fpsSubscription: Disposable? = null

    /**
     * Page identifiers filled by startMonitor and copied into the trace extras; replaced with a
     * fresh instance after each report.
     */
    @JvmField
    var frameMonitorField = HybridFrameMonitorField()

    /**
     * The same tag goes to beginTrace and endTrace, so stop closes the trace that start opened.
     */
    private val commonPageTag = "rn_page_common"

    /**
     * Cache of the raw config string and its parsed map; each is fetched again only while it is
     * still null or empty.
     */
    private var matrixConfigJson: String? = null
    private var matrixConfigMap: Map<String, Int>? = null

    /**
     * Drawn once per process in 0..99. It must stay declared before matrixEnabled, because Kotlin
     * runs object initializers in order and the gate would otherwise read 0 here.
     */
    private val sampleBucket = java.util.Random().nextInt(100)

    // 采样：开关和采样率都命中才视为启用
    private val matrixEnabled = getMatrixConfigInt("android_matrix_enable") > 0 && shouldSample()

    /**
     * Looks up an integer in the and_matrix_config_v2 JSON; no config, an empty map or a missing
     * key all give 0.
     */
    private fun getMatrixConfigInt(key: String): Int {
        val robustInstance = PatchProxy.proxy1Para(key, this, RNFrameMonitor::class.java, 69245)
        if (robustInstance.isSupported) return robustInstance.result as Int
        if (matrixConfigJson.isNullOrEmpty()) {
            matrixConfigJson = defaultCenter.getValueNotNull(
                "and_matrix_config_v2",
                object : TypeToken<String>() {}.type,
                ""
            )
        }
        if (matrixConfigJson.isNullOrEmpty()) return 0
        if (matrixConfigMap.isNullOrEmpty()) {
            // Parsed once and kept, so a later config change isn't seen while this map is
            // non-empty.
            matrixConfigMap = GsonUtils.gson.fromJson(
                matrixConfigJson!!,
                object : TypeToken<Map<String, Int>>() {}.type
            )
        }
        matrixConfigMap?.takeIf { it.isNotEmpty() }?.also {
            return it[key] ?: 0
        }
        return 0
    }

    private fun shouldSample(): Boolean {
        val robustPatch = PatchProxy.proxy0Para(this, RNFrameMonitor::class.java, 69244)
        if (robustPatch.isSupported) return robustPatch.result as Boolean
        // Example: sample_rate 30 passes buckets 0 through 30, which is 31 of the 100 possible
        // draws.
        return getMatrixConfigInt("sample_rate") >= sampleBucket
    }

    private val isFpsMonitorEnabled: Boolean
        get() {
            val robustPatch = PatchProxy.proxy0Para(this, RNFrameMonitor::class.java, 69241)
            return if (robustPatch.isSupported) (robustPatch.result as Boolean) else enableFpsMonitorLazy.value
        }

    private val performanceSampleRate: Float
        get() {
            val robustPatch = PatchProxy.proxy0Para(this, RNFrameMonitor::class.java, 69243)
            return if (robustPatch.isSupported) (robustPatch.result as Float) else performanceSampleRateLazy.value
        }

    fun collectPerformance(map: MutableMap<String, Any>, callback: IXYHorizonBridgeCallback?) {
        val robustResult = PatchProxy.proxyVoid2Para(map, callback, this, RNFrameMonitor::class.java, 69262)
        if (robustResult) return
        // Example: a rate of 0.05 gives 5, so without a callback only draws 0 through 4 are kept.
        val rate = (performanceSampleRate * 100).toInt()
        // 没有回调时：rate 不在 1~100 内直接丢弃，否则按比例随机采样
        if (callback == null && (rate !in 1..100 || kotlin.random.Random(System.currentTimeMillis()).nextInt(100) >= rate)) {
            // Without a callback, the data is sampled. The default rate of 0.01 gives rate 1,
            // which keeps only draw 0 out of 0..99. With a callback, data is always collected.
            return
        }
        map["mainProcessCPU"] = CpuSummary.getCpuUsageRate().toDouble()
        map["systemCPU"] = CpuSummary.getEffectiveCpuUsageRate().toDouble()
        // PSS arrives in KB, so 204800 becomes 200.0 MB; the heap figure is in bytes and is
        // divided twice.
        map["mainProcessMemory"] = MemSummary.procStatus.totalPssKB.toDouble() / 1024 // kb转为MB
        map["mainProcessJavaHeap"] = MemSummary.javaHeap.used.toDouble() / 1024 / 1024 // byte转为MB

        // The stored page context wins whenever one was set, even if its reference has since been
        // cleared; the global context is used only when none was set.
        val appContext: Context? = if (context != null) context?.get() else XYUtilsCenter.getContext()
        val batteryIntent =
            appContext?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        if (batteryIntent != null) {
            val batteryPct =
                batteryIntent.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // Capacity is a percentage, so 85 becomes 0.85.
            map["batteryLevel"] = batteryPct.toDouble() / 100
        }
        val powerManager = appContext?.getSystemService(Context.POWER_SERVICE) as? PowerManager
        // getCurrentThermalStatus needs API 29, so older devices get no thermalStatus key.
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Folds the seven platform levels into 0..3: light and moderate share 1, critical and
            // above share 3, and unknown values give 0.
            val status = when (powerManager.getCurrentThermalStatus()) {
                PowerManager.THERMAL_STATUS_NONE -> 0
                PowerManager.THERMAL_STATUS_LIGHT -> 1
                PowerManager.THERMAL_STATUS_MODERATE -> 1
                PowerManager.THERMAL_STATUS_SEVERE -> 2
                PowerManager.THERMAL_STATUS_CRITICAL -> 3
                PowerManager.THERMAL_STATUS_EMERGENCY -> 3
                PowerManager.THERMAL_STATUS_SHUTDOWN -> 3
                else -> 0
            }
            map["thermalStatus"] = status
        }
        // The result carries the caller's own map, now filled.
        callback?.onValue(XYHorizonBridgeResult(0, map, "success"))
    }

    /**
     * Validation and the gate run on the caller thread; the scene decision runs later as a
     * LightExecutor task, which is where the callback is invoked.
     */
    fun startFrameMonitor(
        sceneType: String,
        context: WeakReference<@JvmSuppressWildcards Context>?,
        callback: IXYHorizonBridgeCallback?
    ) {
        val robustResult = PatchProxy.proxyVoid3Para(sceneType, context, callback, this, RNFrameMonitor::class.java, 69249)
        if (robustResult) return
        // An empty scene would be indistinguishable from the idle state, so this case only logs
        // and returns without calling back.
        if (sceneType.isEmpty()) {
            XHSLog.errorAppLog(TAG, "sceneType is empty!")
            return
        }
        // Frame monitoring runs only when matrixEnabled is true and the experiment value is 2 or
        // 3. The same gate guards stopFrameMonitor, so the two calls always agree.
        if (!matrixEnabled || !isFpsMonitorEnabled) {
            XHSLog.errorAppLog(TAG, "matrix is not enabled or the Fps monitor is not enabled!")
            callback?.onValue(XYHorizonBridgeResult(0, null, "miss"))
            return
        }
        LightExecutor.submit(object : XYRunnable(TAG) {
            override fun execute() {
                val robustResult = PatchProxy.proxyVoid0Para(this, javaClass, 69200)
                if (robustResult) return
                // 如果之前正在进行的有，
                if (monitoring) {
                    // 如果是一样的，直接返回
                    if (RNFrameMonitor.sceneType == sceneType) {
                        XHSLog.debugAppLog(TAG, "sceneType not changed! ignore sceneType:$sceneType" + ", " +
                                Thread.currentThread()
                        )
                        callback?.onValue(XYHorizonBridgeResult(0, null, "duplicate"))
                        return
                    }
                    // 如果不一样，有新的替代旧的
                    stopFrameMonitor(RNFrameMonitor.sceneType, false, null)
                    // The old trace's stop is queued as a separate task, and the new scene waits
                    // here until reportToApm handles the old trace's FPS event; "override" is sent
                    // before the new trace has started.
                    pendingSceneType = sceneType
                    pendingContext = context
                    callback?.onValue(XYHorizonBridgeResult(0, null, "override"))
                    return
                }

                // Idle path: the trace opens right away and "success" follows.
                startMonitor(sceneType, context)
                callback?.onValue(XYHorizonBridgeResult(0, null, "success"))
            }
        })
    }

    /**
     * Records the scene, sets monitoring, fills page identifiers when the context is an
     * XhsReactActivity and opens the Matrix trace. Callers reach it only when no trace is active:
     * startFrameMonitor after seeing monitoring false, reportToApm right after clearing it.
     */
    private fun startMonitor(
        sceneType: String,
        context: WeakReference<Context>?
    ) {
        val robustInstance = PatchProxy.proxyVoid2Para(sceneType, context, this, RNFrameMonitor::class.java, 69251)
        if (robustInstance) return
        XHSLog.debugAppLog(TAG, "start monitor! sceneType:$sceneType")
        // 记录当前监控的 sceneType 和 context
        RNFrameMonitor.sceneType = sceneType
        RNFrameMonitor.context = context
        monitoring = true
        (context?.get() as? XhsReactActivity)?.apply {
            frameMonitorField.pageSessionId = getRouteParams()["KEY_CONTAINER_INFO_PAGE_SESSION_ID"] as? String ?: ""
            frameMonitorField.sdkSessionId = sessionId
            frameMonitorField.artifactName = bundleType ?: ""
            frameMonitorField.artifactVersion = bundleVersion ?: ""
            frameMonitorField.route = getPageName()
            frameMonitorField.matchedPath = getMatchedPath()
            // Container info, when present, overrides the matched path and route read just above.
            getBundleContainerInfo()?.let {
                frameMonitorField.matchedPath = it.contextMatchedPath
                frameMonitorField.route = it.contextRoute
            }
        }
        // unique_key tags these extras, and the FPS consumer forwards only issues whose content
        // carries this same key back.
        val extraInfo = mutableMapOf<String, String>("unique_key" to TAG)
        extraInfo["context_artifactName"] = frameMonitorField.artifactName;
        extraInfo["context_artifactVersion"] = frameMonitorField.artifactVersion;
        extraInfo["context_pageSessionId"] = frameMonitorField.pageSessionId;
        extraInfo["context_sdkSessionId"] = frameMonitorField.sdkSessionId;
        extraInfo["context_matchedPath"] = frameMonitorField.matchedPath;
        extraInfo["context_route"] = frameMonitorField.route;
        extraInfo["fe_scene"] = sceneType

        FrameMonitor.getInstance().beginTrace(commonPageTag, extraInfo)
        // Subscribed once and reused across traces, so repeated starts don't add more consumers.
        fpsSubscription = fpsSubscription ?: CommonBus.observeEvents(
            RNFpsEvent::class.java
        ).subscribe(Consumer { event ->
            val robustResult = PatchProxy.proxyVoid1Para(event, this, RNFrameMonitor::class.java, 69202)
            if (robustResult) return@Consumer
            // Both the issue tag and the unique_key must match; everything else on the bus is
            // ignored.
            if (event.issue?.tag == "Trace_Frame_FPS") {
                event.issue?.content?.takeIf {
                    it.has("unique_key") && it.get("unique_key") == TAG
                }?.also { dataJson ->
                    reportToApm(dataJson)
                }
            }
        })
    }

    /**
     * Only ends the trace; the scene and the monitoring flag stay set until reportToApm clears
     * them. force lets a caller stop whatever scene is running, whatever name it passes.
     */
    fun stopFrameMonitor(
        sceneType: String,
        force: Boolean,
        callback: IXYHorizonBridgeCallback?
    ) {
        val robustResult = PatchProxy.proxyVoid3Para(sceneType, force, callback, this, RNFrameMonitor::class.java, 69261)
        if (robustResult) return
        if (!matrixEnabled || !isFpsMonitorEnabled) {
            XHSLog.errorAppLog(TAG, "matrix is not enabled!")
            callback?.onValue(XYHorizonBridgeResult(0, null, "miss"))
            return
        }
        // 切到后台线程执行
        LightExecutor.submit(object : XYRunnable(TAG) {
            override fun execute() {
                val robustResult = PatchProxy.proxyVoid0Para(this, javaClass, 69220)
                if (robustResult) return
                // 如果没有开启，直接忽略
                if (RNFrameMonitor.sceneType.isEmpty()) {
                    XHSLog.errorAppLog(TAG, "There is no frame monitor running!")
                    callback?.onValue(XYHorizonBridgeResult(0, null, "empty"))
                    return
                }
                // 如果不是同一个监控任务，则忽略，除非是强制关闭的，此时关闭是当前正在进行的监控任务
                if (RNFrameMonitor.sceneType != sceneType && !force) {
                    XHSLog.debugAppLog(
                        TAG,
                        "sceneType not match! ignore sceneType:$sceneType"
                    )
                    callback?.onValue(XYHorizonBridgeResult(0, null, "mismatch"))
                    return
                }

                FrameMonitor.getInstance().endTrace(commonPageTag, mapOf())
                callback?.onValue(XYHorizonBridgeResult(0, null, "success"))
            }
        })
    }

    /**
     * Flattens the trace data to strings, adds a refresh-rate-normalized drop figure and
     * performance data, sends a pageFluency event, then resets the scene state and starts any
     * queued scene.
     */
    private fun reportToApm(dataJson: JSONObject?) {
        val robustInstance = PatchProxy.proxyVoid1Para(dataJson, this, RNFrameMonitor::class.java, 69254)
        if (robustInstance) return
        val outputMap = mutableMapOf<String, String>()
        dataJson?.keys()?.forEach { key ->
            if (key != "unique_key") {
                // optString also turns numbers and nested values into their string form.
                val value = dataJson.optString(key)
                outputMap[key] = value
            }
        }
        // 上报到 APM
        val version =
            if (outputMap["context_artifactVersion"]
                    .isNullOrEmpty()
            ) (context?.get() as? XhsReactActivity)?.bundleVersion
                ?: "" else outputMap["context_artifactVersion"]!!;
        // An empty or absent version in the trace data falls back to the current activity's
        // bundleVersion, and to an empty string when there is no such activity.
        XHSLog.debugAppLog(TAG, "report to APM with version: $version")

        // Missing or non-numeric values become 0.
        val drop_max_count = outputMap["drop_max_count"]?.toIntOrNull() ?: 0
        val refresh_rate = outputMap["refresh_rate"]?.toIntOrNull() ?: 0

        // 将最大掉帧数换算到 60Hz 下：drop_max_count * 60 / refresh_rate
        val avgDropCount =
            if (refresh_rate != 0) drop_max_count * 60.0f / refresh_rate else 0.0f
        // Example: 12 dropped frames at 120 Hz gives 12 * 60 / 120 = 6.0, formatted "6.00". Values
        // below 1 lose the leading zero, so 0.5 becomes ".50" and a zero refresh rate gives ".00".
        val formatedDropCount = DecimalFormat("#.00").format(avgDropCount)

        // 存进map
        outputMap["unified_drop_max_count"] = formatedDropCount
        XHSLog.debugAppLog(
            TAG,
            "report to APM drop_max_count is : $drop_max_count, refresh_rate is : $refresh_rate, unified_drop_max_count is : $avgDropCount"
        )


        val performanceMap = mutableMapOf<String, Any>()
        // Called without a callback, so it is subject to sampling and at the default rate most
        // calls add nothing; any keys it does add overwrite same-named trace keys.
        collectPerformance(performanceMap, null)
        performanceMap.forEach { (k, v) -> outputMap[k] = v.toString() }
        // Tracking errors are logged and swallowed so that the state reset below still runs.
        try {
            FeApmTracker
                // 事件名称
                .create("pageFluency")
                // bundle 名称
                .artifactName(outputMap["context_artifactName"] ?: "")
                // artifact
                .nameTracker("rnT")
                // artifactVersion
                .artifactVersion(version)
                // bundle matchedRoute
                .matchedPath(outputMap["context_matchedPath"] ?: "")
                // sdkSessionId
                .sdkSessionId(outputMap["context_sdkSessionId"] ?: "")
                // pageSessionId
                .pageSessionId(outputMap["context_pageSessionId"] ?: "")
                // page route
                .route(outputMap["context_route"] ?: "")
                // 上报事件，放自定义上报的数据
                .track(outputMap)
        } catch (e: Exception) {
           XHSLog.errorAppLogWithThrowable("FeApmTracker","track",e)
        }

        XHSLog.debugAppLog(TAG, "report to APM with sceneType:" + (outputMap["fe_scene"] ?: ""))
        // 重置状态
        monitoring = false
        // A fresh field object keeps the next scene from inheriting the last page's identifiers.
        frameMonitorField = HybridFrameMonitorField()
        sceneType = ""

        // 如果有待执行的任务，则继续执行
        pendingSceneType?.takeIf { pendingContext != null }?.let { sceneType ->
            startMonitor(sceneType, pendingContext)

            // Cleared only after a start; a pendingSceneType set without a context stays queued.
            pendingSceneType = null
            pendingContext = null
        }
    }
}
