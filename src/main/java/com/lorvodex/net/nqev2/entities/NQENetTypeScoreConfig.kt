/*
 * Gson-mapped list that pairs each network subtype name, which may be null, with an integer score
 * defaulting to zero.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQENetTypeScoreConfig {
    @SerializedName("data")
    var data = ArrayList<Item>()

    data class Item(
        @SerializedName("score")
        var score: Int = 0,
        @SerializedName("netSubType")
        var netSubType: String? = null
    )
}
