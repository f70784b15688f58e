/*
 * Holds cold-start duration thresholds under the JSON keys normal, low, critical and complete. The
 * defaults 0, 5000, 6000 and 7000 rise with severity, unlike BatteryConfig's falling fractions.
 */
package com.lorvodex.scalpel.cpu

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class ColdStartDurationThreshold(normalLevel: Float = 0F, lowLevel: Float = 5000F, criticalLevel: Float = 6000F, completeLevel: Float = 7000F) : WarningThreshold() {
    @SerializedName("normal")
    override var normalLevel: Float = normalLevel

    @SerializedName("low")
    override var lowLevel: Float = lowLevel

    @SerializedName("critical")
    override var criticalLevel: Float = criticalLevel

    @SerializedName("complete")
    override var completeLevel: Float = completeLevel

    override fun toString(): String{
        return "ColdStartDurationThreshold(normalLevel=${normalLevel}, lowLevel=${lowLevel}, criticalLevel=${criticalLevel}, completeLevel=${completeLevel})"
    }
}
