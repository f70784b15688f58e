/*
 * Measures how much the used Java heap grew since the previous call, converts the growth to MB and
 * maps it through hugeMemIncThreshold, dispatching a HUGE_MEM_INCREASE issue when the result is
 * above normal. lastJavaHeapSize is the baseline kept between calls, and the first call only
 * records it.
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
import com.lorvodex.scalpel.memory.SizeUnit

class HugeMemoryStrategy(plugin: MemoryPlugin) : IStrategy(plugin) {

    /**
     * Zero means no baseline has been taken yet.
     */
    private var lastJavaHeapSize: Long = 0

    override fun getWaterLevel(): WaterLevel {
        if (plugin !is MemoryPlugin) {
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // First call: store the baseline and report normal, since there is nothing to compare
        // against.
        if (lastJavaHeapSize <= 0) {
            lastJavaHeapSize = MemSummary.javaHeap.used
            return WaterLevel.WATER_LEVEL_NORMAL
        }
        // For example, with 200 MB used last time and 260 MB now, the increase is 60 MB; when the
        // heap shrank, the difference is negative.
        val increaseMb = SizeUnit.BYTE.toMB(
            MemSummary.javaHeap.used - lastJavaHeapSize
        ).toFloat()
        ScalpelLogger.log("HugeMemoryStrategy javaHeap increase $increaseMb MB in short time")
        val threshold = plugin.config.hugeMemIncThreshold
        val level = threshold.levelFor(increaseMb)
        if (level != WaterLevel.WATER_LEVEL_NORMAL) {
            XYScalpel.dispatchIssue(
                MemoryIssue(
                    plugin.getTagName(),
                    Reason.HUGE_MEM_INCREASE,
                    level
                )
            )
        }
        // The baseline moves on every call, so growth is always measured against the previous call
        // and not the first sample.
        lastJavaHeapSize = MemSummary.javaHeap.used
        return level
    }
}
