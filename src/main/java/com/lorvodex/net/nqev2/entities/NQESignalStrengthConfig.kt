/*
 * Gson-mapped signal strength config: per netType string, a list of tables tagged with a
 * totalLevel, each holding integer signalStrength-to-score pairs.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQESignalStrengthConfig {
    /**
     * Gson builds this class through its no-arg constructor, so a missing "data" key leaves this
     * empty list in place.
     */
    @SerializedName("data")
    var data: ArrayList<Item> = ArrayList()

    data class Item(
        @SerializedName("netType")
        var netType: String = "",
        @SerializedName("scoreToSignalStrengths")
        var scoreToSignalStrengths: ArrayList<Score2SignalStrength> = ArrayList()
    )

    data class Score2SignalStrength(
        @SerializedName("totalLevel")
        var totalLevel: Int = 0,
        @SerializedName("kvPair")
        var kvPair: ArrayList<KVPair> = ArrayList()
    )

    data class KVPair(
        @SerializedName("signalStrength")
        var signalStrength: Int = 0,
        @SerializedName("score")
        var score: Int = 0
    )
}
