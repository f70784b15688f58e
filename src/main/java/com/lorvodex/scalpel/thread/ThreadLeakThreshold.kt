/*
 * Holds the four JSON-mapped thread-leak limits. The defaults 0, 450, 470 and 490 rise toward
 * completeLevel in steps of 20, and toString prints all four.
 */
package com.lorvodex.scalpel.thread

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.scalpel.WarningThreshold

@RedJsonType
class ThreadLeakThreshold(
    @SerializedName("normal")
    override var normalLevel: Float = 0f,
    @SerializedName("low")
    override var lowLevel: Float = 450f,
    @SerializedName("critical")
    override var criticalLevel: Float = 470f,
    @SerializedName("complete")
    override var completeLevel: Float = 490f
): WarningThreshold() {
    override fun toString(): String {
        return "ThreadLeakThreshold(normalLevel=$normalLevel, lowLevel=$lowLevel, criticalLevel=$criticalLevel, completeLevel=$completeLevel)"
    }
}
