/*
 * Thread-count thresholds read from JSON under the keys normal, low, critical and complete.
 * ThreadStrategy uses them to pick a water level. With the defaults, 419 is NORMAL, 420–450
 * WARNING, up to 469 CRITICAL and 470 or more COMPLETE.
 */
package com.lorvodex.scalpel.thread

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class ThreadThreshold (
    @SerializedName("normal")
    override var normalLevel: Float = 0f,
    @SerializedName("low")
    override var lowLevel: Float = 420f,
    @SerializedName("critical")
    override var criticalLevel: Float = 450f,
    @SerializedName("complete")
    override var completeLevel: Float = 470f
) : WarningThreshold() {

    override fun toString(): String {
        return "ThreadThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }
}
