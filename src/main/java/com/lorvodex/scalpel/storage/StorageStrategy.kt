/*
 * Turns the current free external-storage space into a WaterLevel using the owning plugin's
 * StorageConfig, and reports a StorageIssue for any level other than NORMAL.
 */
package com.lorvodex.scalpel.storage

import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.StorageIssue
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel

class StorageStrategy(plugin: StoragePlugin) : IStrategy(plugin) {

    override fun getWaterLevel(): WaterLevel {
        return PatchProxy.proxy0Para(this, StorageStrategy::class.java, 51634).run {
            if (isSupported) return@run result as WaterLevel
            if (plugin !is StoragePlugin) return WaterLevel.WATER_LEVEL_NORMAL
            // Each call queries the disk, may dispatch an issue and always logs.
            val bytes = StorageUtils.getAvailableBytes()
            // Bytes become megabytes before the comparison. For example, 838,860,800 bytes is
            // 800.0, which is CRITICAL under the default thresholds; a 0 from StorageUtils becomes
            // COMPLETE.
            val level = (plugin as StoragePlugin).storageConfig.levelFor(bytes.div(1024f).div(1024f))
            if (level != WaterLevel.WATER_LEVEL_NORMAL) {
                XYScalpel.dispatchIssue(StorageIssue(plugin.getTagName(), Reason.STORAGE, level))
            }
            ScalpelLogger.log("StorageStrategy level=$level ,bytes=$bytes")
            return level
        }
    }
}
