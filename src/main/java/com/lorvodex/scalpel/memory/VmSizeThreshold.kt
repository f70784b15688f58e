/*
 * Warning thresholds for virtual memory size, read through Gson from the keys normal, low,
 * critical and complete. Unlike the thread and PSS thresholds, the defaults 0.8, 0.85 and 0.95 are
 * fractions below one, not absolute sizes.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class VmSizeThreshold(
        @SerializedName("normal")
        override var normalLevel: Float = 0f,
        @SerializedName("low")
        override var lowLevel: Float = 0.8f,
        @SerializedName("critical")
        override var criticalLevel: Float = 0.85f,
        @SerializedName("complete")
        override var completeLevel: Float = 0.95f
) : WarningThreshold() {

    /**
     * Prints the levels by property name, not by the serialized keys.
     */
    override fun toString(): String {
        return "VmSizeThreshold(" +
                "normalLevel=$normalLevel, " +
                "lowLevel=$lowLevel, " +
                "criticalLevel=$criticalLevel, " +
                "completeLevel=$completeLevel" +
                ")"
    }
}
