package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

/**
 * Defaults are absolute counts, not fractions: low 800, critical 850, complete 900. JSON keys
 * "normal", "low", "critical" and "complete" fill them.
 */
@RedJsonType
class FDThreshold(
        @SerializedName("normal") private var normalLevel : Float = 0.0f,  //正常水位线
        @SerializedName("low") private var lowLevel       : Float = 800.0f, //低位水位线
        @SerializedName("critical") private var criticalLevel   : Float = 850.0f,   //高位水位线
        @SerializedName("complete") private var completeLevel   : Float = 900.0f    //满位水位线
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
        return "FDThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }

}
