/*
 * Decides whether map animations count as downgraded by checking the RN map switch, then a
 * settable flag, then the memory water level.
 */
package com.lorvodex.redmap.basepoimap.utils

import com.lorvodex.redmap.utils.RnMapEnv
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.scalpel.memory.MemoryPlugin
import com.lorvodex.xhs.log.XHSLog

internal fun isAnimationDowngraded(): Boolean {
    val rnMapEnabled = RnMapEnv.isEnabled()
    if (rnMapEnabled) {
        return true
    }
    val isDowngrade = downgraded
    if (isDowngrade) {
        XHSLog.debugAppLog("PoiMapView", "animation downgrade because of device level")
        return false
    }
    // The cast throws if the Memory plugin is missing or is of another type.
    val memoryPlugin = XYScalpel.getPlugin("Memory") as MemoryPlugin
    val waterLevel = memoryPlugin.getWaterLevel()
    XHSLog.debugAppLog("PoiMapView", "animation downgrade current water level: $waterLevel")
    // True only when the water level is below WATER_LEVEL_WARNING.
    return waterLevel < WaterLevel.WATER_LEVEL_WARNING
}

private var downgraded = false
fun setDowngraded(value : Boolean){
    downgraded = value
}
