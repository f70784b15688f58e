package com.lorvodex.scalpel.battery

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.WarningThreshold
import com.lorvodex.scalpel.WaterLevel

@RedJsonType
class BatteryConfig : WarningThreshold() {

    /**
     * Levels are fractions of full charge, read from these short JSON keys rather than the field
     * names.
     */
    @SerializedName("normal")
    private var normalLevel: Float = 1.0f

    @SerializedName("low")
    private var lowLevel: Float = 0.15f

    @SerializedName("critical")
    private var criticalLevel: Float = 0.1f

    @SerializedName("complete")
    private var completeLevel: Float = 0.05f

    fun getNormalLevel(): Float {
      return normalLevel
    }

    override fun getLowLevel(): Float {
      return lowLevel
    }

    fun setLowLevel(float: Float) {
      lowLevel = float
    }

    override fun getCriticalLevel(): Float {
      return criticalLevel
    }

    override fun getCompleteLevel(): Float {
      return completeLevel
    }

    fun setNormalLevel(float: Float) {
      normalLevel = float
    }

    fun setCriticalLevel(float: Float) {
      criticalLevel = float
    }

    fun setCompleteLevel(float: Float) {
      completeLevel = float
    }

    /**
     * Bounds are checked from the smallest upward, so a fraction lands in the first band it fits;
     * reordering would let a wider band swallow lower values. With defaults, 0.08 gives CRITICAL,
     * 0.12 WARNING and 0.5 NORMAL. normalLevel is never consulted here.
     */
    override fun levelFor(threshold: Float): WaterLevel {
        val result = PatchProxy.proxy1Para(threshold, this, BatteryConfig::class.java, 48265)
        if(result.isSupported){ return result.result as WaterLevel}


    if (threshold <= getCompleteLevel()) return WaterLevel.WATER_LEVEL_COMPLETE
    if (threshold <= getCriticalLevel()) return WaterLevel.WATER_LEVEL_CRITICAL
    if (threshold <= getLowLevel()) return WaterLevel.WATER_LEVEL_WARNING
    return WaterLevel.WATER_LEVEL_NORMAL
    }
    override fun toString(): String{
        return "BatteryConfig(normalLevel=${getNormalLevel()}, lowLevel=${getLowLevel()}, criticalLevel=${getCriticalLevel()}, completeLevel=${getCompleteLevel()})"
    }
}
