/*
 * Reports JS bridge usage to a DslLiteTracker: a name event per sampled call, a duration event per
 * sampled call (flagged when too slow), JS thread durations, and an alert when one bridge method
 * is called more than a threshold number of times within a detection window. Sampling and
 * per-method thresholds come from a lazily cached InvokeJsbRateConfig. Call counts live in a
 * shared ConcurrentHashMap keyed by template, version, module and method, and each entry is locked
 * while it is updated. Every report goes through trackEvent, which sends it either inline or on a
 * ThreadUtil background task, depending on a switch read once when the object initializes.
 */
package com.lorvodex.android.xycanvas.monitor

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.dslswitch.InvokeJsbRateConfig
import com.lorvodex.android.xycanvas.dslswitch.JsbRateItem
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * DSL 桥使用监听
 */
object DslJsbMonitor {
    // 日志输出 tag
    private const val TAG = "DslJsbMonitor"

    // ============ 事件追踪名称常量 ============

    private const val TRACKER_EVENT_INVOKE_MONITOR = "dsl_bridge_invoke_monitor"
    /**
     * Carries both the high-frequency alerts and every sampled duration report, not just the
     * abnormal ones; the errorCode field, when present, tells them apart.
     */
    private const val TRACKER_EVENT_BRIDGE_EXCEPTION = "dsl_bridge_except_monitor"
    private const val TRACKER_EVENT_JS_THREAD_DURATION = "dsl_js_thread_duration"

    // ============ 通用字段 Key 常量 ============

    private const val TEMPLATE_NAME = "templateName"
    private const val TEMPLATE_VERSION = "templateVersion"
    private const val MODULE_NAME = "moduleName"
    private const val METHOD_NAME = "methodName"
    private const val INSTANCE_ID = "instanceId"

    // ============ 异常上报字段 Key 常量 ============

    private const val ERROR_CODE = "errorCode"
    private const val COST_TIME = "costTime"
    private const val INVOKE_TYPE = "invoke_type"
    private const val ERROR_MSG = "errorMsg"
    private const val INVOKE_FREQUENCY = "invokeFrequency"

    // ============ JS 线程耗时上报字段 Key 常量 ============

    private const val TASK_TAG = "task_tag"
    private const val TASK_TYPE = "task_type"

    // ============ 业务常量 ============

    private const val INVOKE_THRESHOLD = 40
    private const val PERIOD_DURATION_MS = 2000L
    /**
     * Default rate handed to the tracker; no caller in this object passes another value, so every
     * event goes out at rate 1.0.
     */
    private const val SAMPLE_RATE = 1.0
    private const val TYPE_ASYNC = "async"
    private const val TYPE_SYNC = "sync"

    // ============ Feature Flag ============

    // 开启时埋点在 ThreadUtil 派发的任务中上报，否则直接上报
    private val abSwitch = DslSwitchCache.useCacheLogOpt

    /**
     * Resolved from XYCanvas.get() once, when the object first initializes, so XYCanvas must
     * already be usable at that point.
     */
    internal val tracker: DslLiteTracker = XYCanvas.get().dslLiteTracker

    /**
     * 构建基础监控数据
     *
     * @param templateName DSL 名称
     * @param templateVersion DSL 版本
     * @param moduleName 模块名称
     * @param methodName 方法名称
     * @param instanceId 实例 ID
     * @return 包含基础信息的 ConcurrentHashMap
     */
    private fun buildBaseMonitorData(
        templateName: String,
        templateVersion: String,
        moduleName: String,
        methodName: String,
        instanceId: String
    ): java.util.concurrent.ConcurrentHashMap<String, Any> {
        // The map may be read later on a background thread, and callers keep adding keys to it
        // with apply; all five values here are non-null Strings, which ConcurrentHashMap requires.
        return ConcurrentHashMap<String, Any>().apply {
            put(TEMPLATE_NAME, templateName)
            put(TEMPLATE_VERSION, templateVersion)
            put(MODULE_NAME, moduleName)
            put(METHOD_NAME, methodName)
            put(INSTANCE_ID, instanceId)
        }
    }

    // 加载埋点采样率配置（懒加载）
     private var invokeJsbRateConfig: InvokeJsbRateConfig? = null

    /**
     * Loads the config once and caches it in the field; if loading throws, the error is logged,
     * null is returned and the field stays null, so the next call retries.
     */
    @TryCatchReviewed
    private fun getInvokeJsbRateConfig(): InvokeJsbRateConfig? {
        return runCatching {
            if (invokeJsbRateConfig == null) {
                invokeJsbRateConfig = XYCanvas.get().dslSwitch.getConfigValueNotNull(
                    "dsl_invoke_jsb_sample_rate", InvokeJsbRateConfig()
                )
            }
            invokeJsbRateConfig
        }.getOrElse {
            Logger.logError("DslExpUtils", it) { "monitorInvokeJsbReportSample 异常：msg=${it.message}" }
            null
        }
    }

    /**
     * 上报高频调用事件（私有方法）
     */
    private fun reportFrequentInvoke(
        templateName: String, templateVersion: String, moduleName: String, methodName: String, instanceId: String,
        invokeCount: Int, periodMs: Long, threshold: Int
    ) {
        val errorData = buildBaseMonitorData(templateName, templateVersion, moduleName, methodName, instanceId).apply {
            // -2000 marks call-frequency alerts, as opposed to the -1000 used for slow calls on
            // the same event.
            put(ERROR_CODE, -2000)
            put(INVOKE_FREQUENCY, invokeCount)
            put(ERROR_MSG, "JSB method invoked $invokeCount times within ${periodMs}ms, exceeds threshold $threshold")
        }
        trackEvent(TRACKER_EVENT_BRIDGE_EXCEPTION, errorData)
    }

    /**
     * 统一事件追踪方法
     */
    @TryCatchReviewed
    private fun trackEvent(eventName: String, monitorData: Map<String, Any>, rate: Double = SAMPLE_RATE) {
        // The outer runCatching covers scheduling or inline tracking; the inner one is needed
        // because a failure inside the background task happens on another thread, outside the
        // outer block.
        runCatching {
            if (abSwitch) {
                ThreadUtil.runOnBackground {
                    runCatching {
                        tracker.track(eventName, rate, monitorData)
                    }.onFailure {
                        Logger.logError(TAG, it) { "errorMessage: ${it.message}" }
                    }
                }
            } else {
                tracker.track(eventName, rate, monitorData)
            }
        }.onFailure {
            Logger.logError(TAG, it) { "errorMessage: ${it.message}" }
        }
    }

    /**
     * 调用时调用探测周期上报
     */
    @TryCatchReviewed
    fun invokeJsbDetectPeriodReport(templateName: String, templateVersion: String, moduleName: String, methodName: String, instanceId: String) {
        // The return inside let leaves the whole function, so no counting happens when the config
        // is missing or the method is not sampled.
        getInvokeJsbRateConfig()?.let { rateConfig ->
            if (!rateConfig.invokeEventShouldReport(templateName, moduleName, methodName)) return
            runCatching {
                var invokeCount = 0
                // Reads the cached field, which at this point holds the same object as rateConfig.
                val rateItem: JsbRateItem? = invokeJsbRateConfig?.getRateConfig(templateName, moduleName, methodName)
                val invokeThreshold = rateItem?.invokeThreshold ?: INVOKE_THRESHOLD
                val bridgeDetectPeriod = rateItem?.bridgeDetectPeriod ?: PERIOD_DURATION_MS
                // Version is part of the key, so each template version is counted separately;
                // instanceId is not, so all instances of one template version share a count.
                val trackKey = "$templateName|$templateVersion|$moduleName|$methodName"
                val currentTime = System.currentTimeMillis()
                // ConcurrentMap.getOrPut keeps any entry another thread inserted first, so
                // concurrent callers end up locking the same InvokeTrackInfo.
                val trackInfo = invocationTracker.getOrPut(trackKey) {
                    InvokeTrackInfo(periodStartTime = currentTime)
                }
                // 判断是否超过检测周期
                synchronized(trackInfo) {
                // Example: a window of 2000 starting at 1000 with a call at 3000 gives an elapsed
                // time of 2000 ≥ 2000, so the window closes. That call is not counted, and the
                // entry is removed so the next call opens a fresh window with count 0.
                if ((currentTime - trackInfo.periodStartTime) >= bridgeDetectPeriod) {
                    // 检测周期结束，检查是否触发上报
                    if (trackInfo.count > invokeThreshold && !trackInfo.hasReported) {
                        // Covers a count already above the threshold but not yet reported when the
                        // window closes.
                        trackInfo.hasReported = true
                        reportFrequentInvoke(templateName, templateVersion, moduleName, methodName, instanceId, trackInfo.count, bridgeDetectPeriod, invokeThreshold)
                    }
                    // 重置周期信息
                    invocationTracker.remove(trackKey)
                } else {
                    // 在检测周期内，累加调用次数
                    trackInfo.count++
                    invokeCount = trackInfo.count
                    // 如果未上报过，在每次调用时检查是否触发阈值
                    if (invokeCount > invokeThreshold && !trackInfo.hasReported) {
                        // 标记已上报，避免重复上报
                        trackInfo.hasReported = true
                        // hasReported limits this to one alert per window; later calls in the same
                        // window only increase the count.
                        reportFrequentInvoke(templateName, templateVersion, moduleName, methodName, instanceId, invokeCount, bridgeDetectPeriod, invokeThreshold)
                    }
                }
                }
            }.onFailure {
                // Any failure while tracking is logged and swallowed, so the bridge call itself is
                // unaffected.
                Logger.logError(TAG, it) { "invokeJsbDetectPeriodReport failed: ${it.message}" }
            }
        }
    }

    /**
     * 调用时上报方法基本信息
     */
    @TryCatchReviewed
    fun invokeJsbNameReport(templateName: String, templateVersion: String, moduleName: String, methodName: String, instanceId: String) {
        // A null config yields null here, which is treated the same as not sampled.
        val rateApi = getInvokeJsbRateConfig()?.invokeEventShouldReport(templateName, moduleName, methodName)
        if (rateApi == true) {
            val monitorData = buildBaseMonitorData(templateName, templateVersion, moduleName, methodName, instanceId)
            trackEvent(TRACKER_EVENT_INVOKE_MONITOR, monitorData)
        }
    }

    /**
     * 上报方法耗时
     */
    @TryCatchReviewed
    fun reportApiDurationCost(
        templateName: String, templateVersion: String, moduleName: String, methodName: String, instanceId: String, costTime: Long, isAsync: Boolean = false
    ) {
        // Same gating as the frequency check: the return leaves the function when the method is
        // not sampled.
        getInvokeJsbRateConfig()?.let { rateConfig ->
            if (!rateConfig.invokeEventShouldReport(templateName, moduleName, methodName)) return
            val monitorData = buildBaseMonitorData(templateName, templateVersion, moduleName, methodName, instanceId).apply {
                put(COST_TIME, costTime)
                put(INVOKE_TYPE, if (isAsync) TYPE_ASYNC else TYPE_SYNC)
                // 如果方法执行耗时大于最大阈值，则上报异常事件
                if (invokeJsbRateConfig?.let { it.invokeTimeAbnormal(costTime, templateName, moduleName, methodName) } == true) {
                    // Added only when invokeTimeAbnormal reports the cost as too high; otherwise
                    // the event carries cost and type without an errorCode.
                    put(ERROR_CODE, -1000)
                    put(ERROR_MSG, "templateName $templateName moduleName $moduleName methodName $methodName invoke cost $costTime ms exceeds threshold")
                }
            }
            trackEvent(TRACKER_EVENT_BRIDGE_EXCEPTION, monitorData)
        }
    }

    /**
     * 耗时满足上报条件时，上报当前 JS 线程执行耗时。
     */
    @TryCatchReviewed
    fun reportJsThreadDuration(templateName: String, templateVersion: String, taskTag: String, taskType: String, costTime: Long) {
        // Whether a cost is long enough to report is decided entirely by DslExpUtils.
        if (!DslExpUtils.allowReportLongJsThreadMonitor(costTime)) return
        // Unlike bridge events, this map has no module, method or instance fields; it carries the
        // task tag and type instead.
        val monitorData = ConcurrentHashMap<String, Any>().apply {
            put(TEMPLATE_NAME, templateName)
            put(TEMPLATE_VERSION, templateVersion)
            put(TASK_TAG, taskTag)
            put(TASK_TYPE, taskType)
            put(COST_TIME, costTime)
        }
        trackEvent(TRACKER_EVENT_JS_THREAD_DURATION, monitorData)
    }

    /**
     * 清除调用信息映射
     */
    fun clearInvocationTracker() {
        // Drops every open window and its hasReported flag, so counting for every method restarts
        // from zero on its next call.
        invocationTracker.clear()
    }

    // 存储每个方法的调用信息（使用线程安全的 ConcurrentHashMap）
    private val invocationTracker = ConcurrentHashMap<String, InvokeTrackInfo>()

    /**
     * 调用信息上报数据对象
     *
     * @property count 调用次数
     * @property periodStartTime 检测周期开始时间
     * @property hasReported 是否已经上报过
     */
    data class InvokeTrackInfo(
        var count: Int = 0,
        var periodStartTime: Long = System.currentTimeMillis(),
        var hasReported: Boolean = false
    )
}
