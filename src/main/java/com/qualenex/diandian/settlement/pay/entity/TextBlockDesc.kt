/*
 * Describes one styled text block read from JSON by Gson: the text with its color and font
 * settings kept as strings, side margins, optional prefix and suffix images, a price, a view id,
 * and a link or click action.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "url" fills link; snake_case keys also accept their camelCase forms, and any absent
 * key leaves its property null.
 */
data class TextBlockDesc(
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("font_family", alternate = ["fontFamily"])
    val fontFamily: String? = null,
    @SerializedName("font_size", alternate = ["fontSize"])
    val fontSize: String? = null,
    @SerializedName("font_weight", alternate = ["fontWeight"])
    val fontWeight: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("url")
    val link: String? = null,
    @SerializedName("click")
    val click: PayClickAction? = null,
    @SerializedName("margin_start", alternate = ["marginStart"])
    val marginStart: Float? = null,
    @SerializedName("margin_end", alternate = ["marginEnd"])
    val marginEnd: Float? = null,
    @SerializedName("suffix")
    val suffix: TextBlockImage? = null,
    @SerializedName("prefix")
    val prefix: TextBlockImage? = null,
    @SerializedName("price")
    val price: TradePriceMode? = null,
    @SerializedName("view_id", alternate = ["viewId"])
    val viewId: String? = null
)
