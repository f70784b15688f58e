/*
 * Holds the four JSON-mapped limits on how far the thread count may rise over a baseline, per the
 * ThreadConfig field comment. The defaults 0, 100, 150 and 200 grow toward completeLevel, the
 * reverse of StorageConfig, and no levelFor is overridden here.
 */
package com.lorvodex.scalpel.thread

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class HugeThreadIncreaseThreshold(
    @SerializedName("normal")
    override var normalLevel: Float = 0f,
    @SerializedName("low")
    override var lowLevel: Float = 100f,
    @SerializedName("critical")
    override var criticalLevel: Float = 150f,
    @SerializedName("complete")
    override var completeLevel: Float = 200f
): WarningThreshold() {
    override fun toString(): String {
        return "HugeThreadIncreaseThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }
}
