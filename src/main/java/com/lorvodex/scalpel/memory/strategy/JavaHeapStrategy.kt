/*
 * Maps the Java heap usage rate through javaHeapRateThreshold. Any level above normal dispatches a
 * JAVA_HEAP_TOP_TRIGGER issue and schedules memory optimization on the plugin. No state is kept
 * between calls.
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

class JavaHeapStrategy internal constructor(plugin: MemoryPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin !is MemoryPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        val threshold = plugin.config.javaHeapRateThreshold
        val level = threshold.levelFor(
            MemSummary.javaHeap.rate.toFloat()
        )
        ScalpelLogger.log("javaHeapRateThreshold level=" + level + " rate=" + MemSummary.javaHeap.rate)
        if (level != WaterLevel.WATER_LEVEL_NORMAL) {
            XYScalpel.dispatchIssue(
                MemoryIssue(
                    plugin.getTagName(),
                    Reason.JAVA_HEAP_TOP_TRIGGER,
                    level
                )
            )
            // Runs after the issue is dispatched, and only for levels above normal.
            plugin.scheduleMemoryOptimization()
        }
        return level
    }
}
