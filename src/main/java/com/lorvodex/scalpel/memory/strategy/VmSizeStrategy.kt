/*
 * Computes the ratio of virtual memory size to the memory limit, on ARM ABIs only, and maps it
 * through vmSizeThreshold. A level above normal dispatches a VMSIZE_TOP_TRIGGER issue and
 * schedules memory optimization. The check is stateless.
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

class VmSizeStrategy internal constructor(plugin: MemoryPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin !is MemoryPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // On other ABIs the level is always normal.
        if (!MemSummary.isArmAbi()) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // The division is done in Float with vmSizeKB over memoryLimitMb; for example, 3,145,728 /
        // 4096 gives 768.0, and the threshold is compared with that value. A zero limit gives
        // Infinity or NaN instead of throwing.
        val rate =
            MemSummary.procStatus.vmSizeKB / MemSummary.memoryLimitMb.toFloat()
        val threshold = plugin.config.vmSizeThreshold
        val level = threshold.levelFor(rate)
        ScalpelLogger.log("vmSizeThreshold rate=$rate,level=$level")
        if (level != WaterLevel.WATER_LEVEL_NORMAL) {
            XYScalpel.dispatchIssue(
                MemoryIssue(
                    plugin.getTagName(),
                    Reason.VMSIZE_TOP_TRIGGER,
                    level
                )
            )
            plugin.scheduleMemoryOptimization()
        }
        return level
    }
}
