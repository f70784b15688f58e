/*
 * Holds a four-level warning threshold under the Gson keys normal, low, critical and complete.
 * Unlike the fraction-based thresholds, its defaults are absolute values: 800, 850 and 900 above a
 * zero normal level.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class FDThreshold(
        @SerializedName("normal") override var normalLevel : Float = 0.0f,  //正常水位线
        @SerializedName("low") override var lowLevel       : Float = 800.0f, //低位水位线
        @SerializedName("critical") override var criticalLevel   : Float = 850.0f,   //高位水位线
        @SerializedName("complete") override var completeLevel   : Float = 900.0f    //满位水位线
) : WarningThreshold() {

    override fun toString(): String {
        return "FDThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }

}
