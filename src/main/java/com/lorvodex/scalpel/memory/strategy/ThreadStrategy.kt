/*
 * Checks the process thread count, but only while profiling or on Huawei or Honor devices. The
 * total count is checked first against defaultThreadThreshold. Only when that is normal is the
 * growth since the previous call checked against hugeThreadIncThreshold. Either trigger dispatches
 * an issue carrying the thread details. lastThreadCount is the baseline shared across calls, and
 * the first call only records it.
 */
package com.lorvodex.scalpel.memory.strategy

import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.MemoryIssue
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.memory.MemoryPlugin
import com.lorvodex.thread_lib.utils.XYThreadUtils
import com.lorvodex.utils.core.DeviceManufactureUtils

/**
 * The thread thresholds come from the given MemoryPlugin's config.
 */
class ThreadStrategy protected constructor(plugin: MemoryPlugin) : IStrategy(plugin) {
    private var lastThreadCount = 0

    override fun getWaterLevel(): WaterLevel {
        if (plugin !is MemoryPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // When not profiling, only Huawei and Honor devices go on to be checked.
        if (!XYScalpel.isProfiling) {
            if (!DeviceManufactureUtils.isHuawei() && !DeviceManufactureUtils.isHonor()) {
                return WaterLevel.WATER_LEVEL_NORMAL
            }
        }
        // Zero means there is no baseline yet, so this call stores one and reports normal.
        if (lastThreadCount <= 0) {
            lastThreadCount = MemSummary.procStatus.totalThreadCount
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // Collected on every call after the baseline, but only used when an issue is dispatched.
        val threadInfos = XYThreadUtils.getProcessThreadInfos(
            XYThreadUtils.getProcessId()
        )
        val totalThreadCount = MemSummary.procStatus.totalThreadCount
        // For example, a previous count of 200 and a current count of 260 give an increment of 60.
        val threadCountIncrement = totalThreadCount - lastThreadCount
        val level =
            plugin.config.defaultThreadThreshold.levelFor(totalThreadCount.toFloat())
        // Updated before any return, so the next increment is always measured from this call's
        // count.
        lastThreadCount = totalThreadCount
        if (level != WaterLevel.WATER_LEVEL_NORMAL) {
            // Full thread details are logged only at or above the critical level; lower non-normal
            // levels only dispatch.
            if (totalThreadCount >= plugin.config.defaultThreadThreshold.criticalLevel) {
                ScalpelLogger
                    .log("totalThreadCount=" + totalThreadCount + " ，ThreadsDetail:" + threadInfos)
            }
            XYScalpel.dispatchIssue(
                MemoryIssue(
                    plugin.getTagName(),
                    Reason.THREAD_COUNT_TRIGGER,
                    level,
                    threadInfos.toString()
                )
            )
            return level
        } else {
            // Reached only when the total is normal, so an absolute trigger always takes
            // precedence over a growth trigger.
            val threadIncrLevel = plugin.config.hugeThreadIncThreshold.levelFor(
                threadCountIncrement.toFloat()
            )
            if (threadIncrLevel != WaterLevel.WATER_LEVEL_NORMAL) {
                XYScalpel.dispatchIssue(
                    MemoryIssue(
                        plugin.getTagName(),
                        Reason.HUGE_THREAD_INCREASE,
                        threadIncrLevel,
                        threadInfos.toString()
                    )
                )
                return threadIncrLevel
            }
        }
        return WaterLevel.WATER_LEVEL_NORMAL
    }

    companion object
}
