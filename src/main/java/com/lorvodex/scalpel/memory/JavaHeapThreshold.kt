/*
 * Holds a four-level warning threshold for the Java heap, each level read from the Gson key beside
 * it. The defaults are fractions, 0, 0.8, 0.85 and 0.95, on the same scale as JavaHeap.rate.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class JavaHeapThreshold(
        @SerializedName("normal") override var normalLevel       : Float = 0.0f,   //正常水位线
        @SerializedName("low") override var lowLevel             : Float = 0.8f,    //低位水位线
        @SerializedName("critical") override var criticalLevel   : Float = 0.85f,   //高位水位线
        @SerializedName("complete") override var completeLevel   : Float = 0.95f    //满位水位线
) : WarningThreshold() {

    override fun toString(): String {
        return "JavaHeapThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }

}
