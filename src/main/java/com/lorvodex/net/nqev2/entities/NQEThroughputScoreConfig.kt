/*
 * Holds a Gson-mapped score configuration: two Long limits that default to Long.MAX_VALUE, plus a
 * list of items that each pair a minScore–maxScore span with a minT–maxT span.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQEThroughputScoreConfig {
    @SerializedName("max")
    var max: Long = Long.MAX_VALUE

    @SerializedName("byteLimit")
    var byteLimit: Long = Long.MAX_VALUE

    @SerializedName("data")
    var data = arrayListOf<Item>()

    data class Item(
        @SerializedName("minScore")
        var minScore: Long = 0,
        @SerializedName("maxScore")
        var maxScore: Long = 0,
        @SerializedName("minT")
        var minT: Long = 0,
        @SerializedName("maxT")
        var maxT: Long
    )


}
