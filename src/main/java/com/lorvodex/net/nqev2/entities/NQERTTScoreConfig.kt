/*
 * Holds a Gson-read list of items, each pairing a minScore to maxScore range with a minT to maxT
 * range.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQERTTScoreConfig {
    /**
     * 数据获取策略配置
     */
    @SerializedName("data")
    var data: ArrayList<Item> = arrayListOf()

    /**
     * Only maxT lacks a default, so it must be passed.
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
