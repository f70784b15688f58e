/*
 * Holds the sampling interval in milliseconds for each water level and picks one for a given
 * level. The SerializedName keys let JSON override each default.
 */
package com.lorvodex.scalpel.cpu

import com.google.gson.annotations.SerializedName
import com.lorvodex.scalpel.WaterLevel

data class SampleIntervalMsThreshold(
    @SerializedName("idle")
    var idleIntervalMs: Long = 15 * 1000L,
    @SerializedName("normal")
    var normalIntervalMs: Long = 10 * 1000L,
    @SerializedName("low")
    var lowIntervalMs: Long = 5000,
    @SerializedName("critical")
    var criticalIntervalMs: Long = 3 * 1000L,
    @SerializedName("complete")
    var completeIntervalMs: Long = 3 * 1000L,
) {
    /**
     * UNKNOWN shares the idle interval, and WARNING uses lowIntervalMs.
     */
    fun getIntervalMs(level: WaterLevel) = when (level) {
        WaterLevel.WATER_LEVEL_UNKNOWN, WaterLevel.WATER_LEVEL_IDLE -> idleIntervalMs
        WaterLevel.WATER_LEVEL_NORMAL -> normalIntervalMs
        WaterLevel.WATER_LEVEL_WARNING -> lowIntervalMs
        WaterLevel.WATER_LEVEL_CRITICAL -> criticalIntervalMs
        WaterLevel.WATER_LEVEL_COMPLETE -> completeIntervalMs
    }
}
