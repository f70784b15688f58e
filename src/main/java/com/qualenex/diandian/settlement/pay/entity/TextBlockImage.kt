package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 文本块中的图片
 */
data class TextBlockImage(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("view_id", alternate = ["viewId"])
    val viewId: String? = null,
    @SerializedName("margin_start", alternate = ["marginStart"])
    val marginStart: Float? = null,
    @SerializedName("margin_end", alternate = ["marginEnd"])
    val marginEnd: Float? = null,
    @SerializedName("click")
    val click: PayClickAction? = null
)
