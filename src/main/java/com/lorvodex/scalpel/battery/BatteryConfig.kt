/*
 * Holds battery thresholds as fractions of full charge, read from the JSON keys normal, low,
 * critical and complete, and turns a charge fraction into a WaterLevel.
 */
package com.lorvodex.scalpel.battery

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.WarningThreshold
import com.lorvodex.scalpel.WaterLevel

@RedJsonType
class BatteryConfig : WarningThreshold() {

    @SerializedName("normal")
    override var normalLevel: Float = 1.0f

    @SerializedName("low")
    override var lowLevel: Float = 0.15f

    @SerializedName("critical")
    override var criticalLevel: Float = 0.1f

    @SerializedName("complete")
    override var completeLevel: Float = 0.05f

    /**
     * Checks bounds from smallest upward and returns on the first match, so normalLevel is never
     * read here. With the defaults, 0.12 is above 0.05 and 0.1 but at most 0.15, which gives
     * WARNING, and 0.03 gives COMPLETE.
     */
    override fun levelFor(threshold: Float): WaterLevel {
        val result = PatchProxy.proxy1Para(threshold, this, BatteryConfig::class.java, 48265)
        if(result.isSupported){ return result.result as WaterLevel}


    if (threshold <= completeLevel) return WaterLevel.WATER_LEVEL_COMPLETE
    if (threshold <= criticalLevel) return WaterLevel.WATER_LEVEL_CRITICAL
    if (threshold <= lowLevel) return WaterLevel.WATER_LEVEL_WARNING
    return WaterLevel.WATER_LEVEL_NORMAL
    }
    override fun toString(): String{
        return "BatteryConfig(normalLevel=${normalLevel}, lowLevel=${lowLevel}, criticalLevel=${criticalLevel}, completeLevel=${completeLevel})"
    }
}
