/*
 * Maps the process's total PSS to a water level, using a lower-end threshold on low-end devices. A
 * level above normal dispatches a TOTAL_PSS_TOP_TRIGGER issue and schedules memory optimization.
 * The check is stateless.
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
import com.lorvodex.utils.devicelevel.DeviceLevelUtils

class PssStrategy internal constructor(plugin: MemoryPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin !is MemoryPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // isLowEndDevice treats device level 2 or below as low end.
        val threshold =
            if (DeviceLevelUtils.isLowEndDevice()) plugin.config.lowerEndTotalPssThreshold else plugin.config.defaultTotalPssThreshold
        // totalPssKB is in kilobytes, so both PSS thresholds must be given in KB.
        val level = threshold.levelFor(
            MemSummary.procStatus.totalPssKB
                .toFloat()
        )
        ScalpelLogger.log("curProcStatus totalPssKB=" + MemSummary.procStatus.totalPssKB + ", level=" + level)
        if (level != WaterLevel.WATER_LEVEL_NORMAL) {
            XYScalpel.dispatchIssue(
                MemoryIssue(
                    plugin.getTagName(),
                    Reason.TOTAL_PSS_TOP_TRIGGER,
                    level
                )
            )
            plugin.scheduleMemoryOptimization()
        }
        return level
    }
}
