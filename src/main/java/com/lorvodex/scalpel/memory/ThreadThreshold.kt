/*
 * Warning thresholds measured in thread counts, read through Gson from the keys normal, low,
 * critical and complete. The defaults rise 0, 450, 470, 490, so each level sits 20 threads above
 * the previous one.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class ThreadThreshold(
        @SerializedName("normal")
        override var normalLevel: Float = 0f,
        @SerializedName("low")
        override var lowLevel: Float = 450f, //线程数量
        @SerializedName("critical")
        override var criticalLevel: Float = 470f,
        @SerializedName("complete")
        override var completeLevel: Float = 490f
) : WarningThreshold() {

    /**
     * Prints the levels by property name, not by the serialized keys.
     */
    override fun toString(): String {
        return "ThreadThreshold(" +
                "normalLevel=$normalLevel, " +
                "lowLevel=$lowLevel, " +
                "criticalLevel=$criticalLevel, " +
                "completeLevel=$completeLevel" +
                ")"
    }
}
