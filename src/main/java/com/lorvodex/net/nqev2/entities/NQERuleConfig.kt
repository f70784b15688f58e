/*
 * Holds a Gson-read list of rule entries, each with a ruleID and timing, size, weight and decay
 * settings.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQERuleConfig {
    @SerializedName("data")
    var data: ArrayList<Item> = arrayListOf()

    /**
     * Every field has a default, so Item() can be built with no arguments; size defaults to one
     * below Int.MAX_VALUE.
     */
    data class Item(
        @SerializedName("ruleID")
        var ruleID: String = "",
        @SerializedName("timeSeconds")
        var timeSeconds: Int = 0,
        @SerializedName("size")
        var size: Int = Int.MAX_VALUE -1,
        @SerializedName("localWeight")
        var localWeight: Double = 0.0,
        @SerializedName("interval")
        var interval: Long = 5L,
        @SerializedName("decayTime")
        var decayTime: Long = 5L,
        @SerializedName("decay")
        var decay: Boolean = true
    )
}
