/*
 * Ping settings read from JSON by Gson, each field keyed by its SerializedName, with defaults used
 * when built in Kotlin.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQEPingConfig {
    /**
     * ping 配置下发
     */
    @SerializedName("data")
    var data: ArrayList<Item> = arrayListOf()

    /**
     * Nullable, unlike the other settings; defaults to 56.
     */
    @SerializedName("packetSize")
    var packetSize: Int? = 56

    @SerializedName("pingTimeOut")
    var pingTimeOut = 3

    @SerializedName("pingInterval")
    var pingInterval = 1.0

    @SerializedName("packetCount")
    var packetCount = 5


    /**
     * maxT is the only field without a default, so Kotlin callers must pass it.
     */
    data class Item(
        @SerializedName("minScore")
        var minScore: Long = 0L,
        @SerializedName("maxScore")
        var maxScore: Long = 0L,
        @SerializedName("minT")
        var minT: Long = 0L,
        @SerializedName("maxT")
        var maxT: Long
    )
}
