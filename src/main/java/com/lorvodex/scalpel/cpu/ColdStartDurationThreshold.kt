package com.lorvodex.scalpel.cpu

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

/**
 * Bounds rise from low to complete, the reverse of BatteryConfig's falling fractions; every
 * default can be replaced through the constructor or the setters.
 */
@RedJsonType
class ColdStartDurationThreshold(normalLevel: Float = 0F, lowLevel: Float = 5000F, criticalLevel: Float = 6000F, completeLevel: Float = 7000F) : WarningThreshold() {
    /**
     * Serialized under the same short keys as BatteryConfig, so both thresholds read one config
     * shape.
     */
    @SerializedName("normal")
    private var normalLevel: Float = normalLevel

    @SerializedName("low")
    private var lowLevel: Float = lowLevel

    @SerializedName("critical")
    private var criticalLevel: Float = criticalLevel

    @SerializedName("complete")
    private var completeLevel: Float = completeLevel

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


    override fun toString(): String{
        return "ColdStartDurationThreshold(normalLevel=${getNormalLevel()}, lowLevel=${getLowLevel()}, criticalLevel=${getCriticalLevel()}, completeLevel=${getCompleteLevel()})"
    }
}
