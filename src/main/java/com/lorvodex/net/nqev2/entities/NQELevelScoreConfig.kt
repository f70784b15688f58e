/*
 * Gson-mapped list of score ranges, each pairing minScore and maxScore bounds with a level name
 * that may be null.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQELevelScoreConfig {
    @SerializedName("data")
    var data = ArrayList<Item>()

    data class Item(
        @SerializedName("minScore")
        var minScore: Double = 0.0,
        @SerializedName("maxScore")
        var maxScore: Double = 0.0,
        @SerializedName("level")
        var level: String? = null
    )
}
