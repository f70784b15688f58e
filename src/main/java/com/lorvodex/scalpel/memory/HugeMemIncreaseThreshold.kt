/*
 * Holds a four-level warning threshold, each level mapped to the Gson key beside it, with absolute
 * defaults of 0, 100, 200 and 300.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class HugeMemIncreaseThreshold(
        @SerializedName("normal") override var normalLevel       : Float = 0.0f,    //正常水位线
        @SerializedName("low") override var lowLevel             : Float = 100.0f,   //低位水位线
        @SerializedName("critical") override var criticalLevel   : Float = 200.0f,   //高位水位线
        @SerializedName("complete") override var completeLevel   : Float = 300.0f    //满位水位线
) : WarningThreshold() {

    /**
     * Prints all four levels with the class name, so log lines can tell the threshold kinds apart.
     */
    override fun toString(): String {
        return "HugeMemIncreaseThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }


}
