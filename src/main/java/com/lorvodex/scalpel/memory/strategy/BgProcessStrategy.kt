/*
 * Asks the memory plugin to kill itself on background-critical whenever the app is not in the
 * foreground.
 */
package com.lorvodex.scalpel.memory.strategy

import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.memory.MemoryPlugin
import com.lorvodex.utils.XYUtilsCenter

class BgProcessStrategy(plugin: MemoryPlugin) : IStrategy(plugin) {
    override fun getWaterLevel(): WaterLevel {
        if (plugin is MemoryPlugin) {
            if (!XYUtilsCenter.isForeground()) {
                plugin.killOnBackgroundCritical()
            }
        }
        // Returns normal in every case, so this strategy never raises the water level itself.
        return WaterLevel.WATER_LEVEL_NORMAL
    }
}
