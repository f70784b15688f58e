/*
 * Grades the launch duration against the cold-start thresholds in the CPU plugin's config, and
 * reports any level above normal as a cold-start issue. Without a CpuPlugin it reports nothing and
 * returns normal.
 */
package com.lorvodex.scalpel.cpu.strategy

import com.lorvodex.scalpel.ColdStartIssue
import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.LaunchStage
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.cpu.CpuPlugin

/**
 * 冷启动策略类
 */
internal class ColdStartStrategy protected constructor() : IStrategy(null) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin !is CpuPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // 判断冷启动时长
        val currentStartUpTime = LaunchStage.launchDurationMs
        // Checks run from the highest threshold down, so the first one exceeded wins; e.g. with
        // low 1000, critical 2000 and complete 3000, a 2500 ms launch gives CRITICAL. A duration
        // equal to a threshold falls to the level below it.
        val waterLevel = when {
            currentStartUpTime > (plugin as CpuPlugin).config.coldStartDurationThreshold.completeLevel -> WaterLevel.WATER_LEVEL_COMPLETE
            currentStartUpTime > (plugin as CpuPlugin).config.coldStartDurationThreshold.criticalLevel -> WaterLevel.WATER_LEVEL_CRITICAL
            currentStartUpTime > (plugin as CpuPlugin).config.coldStartDurationThreshold.lowLevel -> WaterLevel.WATER_LEVEL_WARNING
            else -> WaterLevel.WATER_LEVEL_NORMAL
        }

        if (waterLevel != WaterLevel.WATER_LEVEL_NORMAL) {
            XYScalpel.dispatchIssue(ColdStartIssue(plugin.getTagName(), Reason.COLD_START, waterLevel))
        }

        return waterLevel
    }
}
