package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

/**
 * Defaults are absolute amounts in ascending order: low 100, critical 150, complete 200. JSON keys
 * "normal", "low", "critical" and "complete" fill them.
 */
@RedJsonType
class HugeThreadIncreaseThreshold(
        @SerializedName("normal") private var normalLevel       : Float = 0.0f,    //正常水位线
        @SerializedName("low") private var lowLevel             : Float = 100.0f,   //低位水位线
        @SerializedName("critical") private var criticalLevel   : Float = 150.0f,   //高位水位线
        @SerializedName("complete") private var completeLevel   : Float = 200.0f    //满位水位线
) : WarningThreshold() {

    /**
     * No setter checks that the four levels stay in ascending order.
     */
    fun setLowLevel(level: Float) {
        this.lowLevel = level
    }

    override fun getLowLevel(): Float {
        return this.lowLevel
    }

    fun setCriticalLevel(level: Float) {
        this.criticalLevel = level
    }

    override fun getCriticalLevel(): Float {
        return this.criticalLevel
    }

    fun setCompleteLevel(level: Float) {
        this.completeLevel = level
    }

    override fun getCompleteLevel(): Float {
        return this.completeLevel
    }

    fun setNormalLevel(level: Float) {
        this.normalLevel = level
    }

    /**
     * This is not an override, so a plain WarningThreshold reference cannot read this level.
     */
    fun getNormalLevel(): Float {
        return this.normalLevel
    }

    override fun toString(): String {
        return "HugeThreadIncreaseThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }

}
