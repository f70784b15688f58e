/*
 * Warning thresholds for total PSS, read through Gson from the keys normal, low, critical and
 * complete. Read as kB, like totalPssKB in ProcStatus, the defaults 800,000, 900,000 and 1,024,000
 * come to about 781, 879 and 1000 MB, since 1,024,000 / 1024 = 1000.
 */
package com.lorvodex.scalpel.memory

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class TotalPssThreshold(
        @SerializedName("normal")
        override var normalLevel: Float = 0f,
        @SerializedName("low")
        override var lowLevel: Float = 800_000f,
        @SerializedName("critical")
        override var criticalLevel: Float = 900_000f,
        @SerializedName("complete")
        override var completeLevel: Float = 1024_000f
) : WarningThreshold() {

    /**
     * Prints the levels by property name, not by the serialized keys.
     */
    override fun toString(): String {
        return "TotalPssThreshold(" +
                "normalLevel=$normalLevel, " +
                "lowLevel=$lowLevel, " +
                "criticalLevel=$criticalLevel, " +
                "completeLevel=$completeLevel" +
                ")"
    }
}
