/*
 * Holds four alert levels overriding those declared by WarningThreshold, with defaults from 0.3 to
 * 0.6 in steps of 0.1, plus idleLevel at 0.15, under Gson names normal, low, critical, complete
 * and idle; toString omits idleLevel.
 */
package com.lorvodex.scalpel.cpu

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

/**
 * CPU 告警阈值
 */
@RedJsonType
class CpuThreshold(
    @SerializedName("normal")
    override var normalLevel: Float = 0.3f,
    @SerializedName("low")
    override var lowLevel: Float = 0.4f,
    @SerializedName("critical")
    override var criticalLevel: Float = 0.5f,
    @SerializedName("complete")
    override var completeLevel: Float = 0.6f,
    @SerializedName("idle")
    var idleLevel: Float = 0.15f
) : WarningThreshold() {
    override fun toString(): String {
        return "CpuThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }
}
