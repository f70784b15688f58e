/*
 * Classifies the current CPU usage rate from CpuSummary against the plugin's CPU usage thresholds
 * and logs the result. It dispatches a CPU usage issue for levels ordered above IDLE. Without a
 * CpuPlugin it returns IDLE and does nothing else.
 */
package com.lorvodex.scalpel.cpu.strategy

import com.lorvodex.scalpel.CpuUsageIssue
import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.cpu.CpuPlugin
import com.lorvodex.scalpel.cpu.CpuSummary

/**
 * CPU策略类
 */
internal class CpuStrategy(plugin: CpuPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin !is CpuPlugin) {
            return WaterLevel.WATER_LEVEL_IDLE
        }
        val summary = CpuSummary
        // As in the cold-start check, the thresholds are tested from highest to lowest, and a rate
        // equal to a threshold drops to the next level down.
        val waterLevel = when {
            summary.cpuUsageRate > (plugin as CpuPlugin).config.cpuUsageThreshold.completeLevel -> WaterLevel.WATER_LEVEL_COMPLETE
            summary.cpuUsageRate > (plugin as CpuPlugin).config.cpuUsageThreshold.criticalLevel -> WaterLevel.WATER_LEVEL_CRITICAL
            summary.cpuUsageRate > (plugin as CpuPlugin).config.cpuUsageThreshold.lowLevel -> WaterLevel.WATER_LEVEL_WARNING
            // A rate at or below idleLevel counts as IDLE only from 0.001 up. Anything under
            // 0.001, zero or negative included, becomes UNKNOWN. A rate above idleLevel but not
            // above lowLevel is NORMAL.
            summary.cpuUsageRate <= (plugin as CpuPlugin).config.cpuUsageThreshold.idleLevel && summary.cpuUsageRate >= 0.001f -> WaterLevel.WATER_LEVEL_IDLE
            summary.cpuUsageRate < 0.001f -> WaterLevel.WATER_LEVEL_UNKNOWN
            else -> WaterLevel.WATER_LEVEL_NORMAL
        }
        ScalpelLogger.log("CpuStrategy $waterLevel,sysUsage=${summary.getEffectiveCpuUsageRate()},cpuUsage=${summary.cpuUsageRate},cpuTemperature=${summary.processorCount}. ")
        // Dispatch follows WaterLevel's ordering relative to IDLE, not the branch taken above, so
        // levels ordered at or below IDLE are only logged.
        if (waterLevel.compareTo(WaterLevel.WATER_LEVEL_IDLE) > 0) {
            XYScalpel.dispatchIssue(CpuUsageIssue(plugin.getTagName(), Reason.CPU_USAGE, waterLevel))
        }

        return waterLevel
    }
}
