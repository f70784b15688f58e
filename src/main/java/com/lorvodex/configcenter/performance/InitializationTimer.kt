/*
 * Measures the wall-clock time between successive recordStep calls and stores each interval under
 * its step name, then either logs a summary or sends it as one analytics event. Each step is
 * charged the time since the previous recordStep, so callers must call it right after each step
 * finishes, in order. The total is the sum of the stored intervals. Reusing a step name overwrites
 * its earlier duration, so that earlier interval drops out of the total.
 */
package com.lorvodex.configcenter.performance

import com.lorvodex.configcenter.util.trackEvent
import com.lorvodex.xhs.log.XHSLog

/**
 * 初始化计时器
 * 用于测量和记录各个初始化步骤的耗时
 */
class InitializationTimer {
    
    /**
     * Set at construction, so the first recorded step also includes any time spent between
     * creating the timer and that step.
     */
    private var lastStepTime = System.currentTimeMillis()
    private val stepTimes = mutableMapOf<String, Long>()
    
    fun recordStep(stepName: String) {
        val currentTime = System.currentTimeMillis()
        val stepDuration = currentTime - lastStepTime
        // A repeated name replaces the old value rather than adding to it.
        stepTimes[stepName] = stepDuration
        lastStepTime = currentTime
    }
    
    fun logSummary() {
        XHSLog.infoAppLog("InitializationTimer", "=== Initialization Performance Summary ===")
        // mutableMapOf keeps insertion order, so steps are logged in the order they were first
        // recorded.
        stepTimes.forEach { (step, duration) ->
            XHSLog.infoAppLog("InitializationTimer", "$step: $duration ms")
        }
        XHSLog.infoAppLog(
            "InitializationTimer",
            "Total initialization time: ${getTotalTime()} ms"
        )
        XHSLog.infoAppLog(
            "InitializationTimer",
            "=========================================="
        )
    }
    
    fun report(optEnable: Boolean) {
        val times = getStepTimes()
        val total = getTotalTime()

        // A step that was never recorded is reported as 0. A name outside these eight still counts
        // toward the total but gets no field of its own.
        trackEvent(PerformanceStats.Apm.EVENT) {
            putLong(PerformanceStats.Apm.BASIC_INFRA, times[PerformanceStats.StepNames.BASIC_INFRA] ?: 0L)
            putLong(PerformanceStats.Apm.INIT_XHS_KV, times[PerformanceStats.StepNames.INIT_XHS_KV] ?: 0L)
            putLong(
                PerformanceStats.Apm.COMPONENTS_FACTORY,
                times[PerformanceStats.StepNames.COMPONENTS_FACTORY] ?: 0L
            )
            putLong(
                PerformanceStats.Apm.CREATE_KV_STORES,
                times[PerformanceStats.StepNames.CREATE_KV_STORES] ?: 0L
            )
            putLong(
                PerformanceStats.Apm.BOOT_OPTIMIZATION,
                times[PerformanceStats.StepNames.BOOT_OPTIMIZATION] ?: 0L
            )
            putLong(PerformanceStats.Apm.SAFETY_MODE, times[PerformanceStats.StepNames.SAFETY_MODE] ?: 0L)
            putLong(
                PerformanceStats.Apm.NATIVE_API_WRAPPER,
                times[PerformanceStats.StepNames.NATIVE_API_WRAPPER] ?: 0L
            )
            putLong(
                PerformanceStats.Apm.PRELOAD_PRODUCTION,
                times[PerformanceStats.StepNames.PRELOAD_PRODUCTION] ?: 0L
            )
            // The flag is sent as 1 or 0.
            putInt(PerformanceStats.Apm.OPT_ENABLED, if (optEnable) 1 else 0)
            putLong(PerformanceStats.Apm.TOTAL_TIME, total)
        }
    }
    
    fun getTotalTime(): Long {
        // For example, steps of 5 ms and 12 ms give 17. With no steps recorded, the total is 0.
        return stepTimes.values.sum()
    }
    
    fun getStepTimes(): Map<String, Long> {
        // Returns a copy, so later recordStep calls don't change a map already handed out.
        return stepTimes.toMap()
    }

    companion object
}
