/*
 * Compares the process's open file descriptor count with the configured threshold. When the level
 * is above normal, it optionally trims fence descriptors through FenceFdRecycler and dispatches an
 * FD_TRIGGER issue. The recycler must collect sync fences before the count is read so that trimFds
 * has something to work on. Processes whose open-file limit is above 4096 are skipped.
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
import com.lorvodex.scalpel.memory.fd.FDDumpBridge
import com.lorvodex.scalpel.memory.fd.FenceFdRecycler

class FDStrategy(plugin: MemoryPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin is MemoryPlugin) {
            // When the limit is above 4096, the check returns normal without counting descriptors.
            if (!isFdCountSafe) {
                return WaterLevel.WATER_LEVEL_NORMAL
            }
            if (plugin.config.enableFdRecycler) {
                // Runs on every check while enabled, not only when the level is raised.
                FenceFdRecycler.getInstance().collectSyncFences()
            }
            val threshold = plugin.config.defaultFdThreshold
            val level =
                threshold.levelFor(MemSummary.fdCount.toFloat())
            ScalpelLogger.log("fd rate=" + MemSummary.fdCount + ", level=" + level)
            if (level != WaterLevel.WATER_LEVEL_NORMAL) {
                if (plugin.config.enableFdRecycler) {
                    FenceFdRecycler.getInstance().trimFds()
                }
                // Logs a fresh count after trimming so it can be compared with the count logged
                // before.
                ScalpelLogger.log("FDStrategy after trim " + MemSummary.countOpenFds())
                XYScalpel.dispatchIssue(
                    MemoryIssue(
                        plugin.getTagName(),
                        Reason.FD_TRIGGER,
                        level
                    )
                )
            }
            return level
        }
        return WaterLevel.WATER_LEVEL_NORMAL
    }

    /**
     * True only when the maximum open-files limit is at most 4 * 1024 = 4096.
     */
    private val isFdCountSafe: Boolean
        get() = FDDumpBridge.getMaxOpenFiles() <= 4 * 1024
}
