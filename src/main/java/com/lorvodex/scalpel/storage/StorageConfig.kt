/*
 * Holds free-space thresholds read from the JSON keys normal, low, critical and complete, and
 * turns a free-space figure into a WaterLevel. StorageStrategy passes that figure in megabytes.
 * Less free space gives a more severe level, so completeLevel has the smallest default.
 */
package com.lorvodex.scalpel.storage

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.WarningThreshold
import com.lorvodex.scalpel.WaterLevel

@RedJsonType
class StorageConfig: WarningThreshold() {

    @SerializedName("normal")
    override var normalLevel: Float = 0.0f

    @SerializedName("low")
    override var lowLevel: Float = 2300.0f

    @SerializedName("critical")
    override var criticalLevel: Float = 1000.0f

    @SerializedName("complete")
    override var completeLevel: Float = 700.0f

    /**
     * Checks from the smallest threshold up, so the first match is the most severe level. With the
     * defaults, 500 gives COMPLETE, 1500 gives WARNING (above 1000, at most 2300) and 3000 gives
     * NORMAL. normalLevel is not read here.
     */
    override fun levelFor(threshold: Float): WaterLevel = PatchProxy.proxy1Para(threshold, this, StorageConfig::class.java, 51567).run {
        if (isSupported) return@run result as WaterLevel
        when {
            threshold <= completeLevel -> WaterLevel.WATER_LEVEL_COMPLETE
            threshold <= criticalLevel -> WaterLevel.WATER_LEVEL_CRITICAL
            threshold <= lowLevel -> WaterLevel.WATER_LEVEL_WARNING
            else -> WaterLevel.WATER_LEVEL_NORMAL
        }
    }

    override fun toString(): String {
        return "StorageConfig(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }
}
