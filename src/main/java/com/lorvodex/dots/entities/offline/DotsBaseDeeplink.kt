package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * The base links that an answer's markdown links are completed from: one per grammar
 * (underline, underline v2, recommend, quote). Absent ones stay empty.
 */
data class DotsBaseDeeplink(
    @SerializedName("underline")
    val underline: String = "",
    @SerializedName("underline_v2")
    val underlineV2: String = "",
    @SerializedName("recommend")
    val recommend: String = "",
    @SerializedName("quote")
    val quote: String = ""
)
