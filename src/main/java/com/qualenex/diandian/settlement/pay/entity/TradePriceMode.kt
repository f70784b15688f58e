/*
 * Holds one price display parsed by Gson: the price with its size and colour, optional prefix and
 * suffix text with their colours, margins, payment-price fields, a channel type and a nested
 * rolling-animation start price. Every field is nullable and defaults to null, so a missing key
 * leaves null and readers must handle it. Most fields accept either a snake_case or a camelCase
 * key when read, and Gson writes the first name given.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * On priceRollingAnimation the order is reversed: it is written under its camelCase name, and the
 * snake_case form is only accepted on read.
 */
data class TradePriceMode(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("price")
    val price: String? = null,

    @SerializedName(value = "price_size", alternate = ["priceSize"])

    val priceSize: String? = null,

    @SerializedName(value = "price_color", alternate = ["priceColor"])
    val priceColor: String? = null,

    @SerializedName(value = "prefix_text", alternate = ["prefixText"])
    val prefixText: String? = null,

    @SerializedName(value = "prefix_text_color", alternate = ["prefixTextColor"])
    val prefixTextColor: String? = null,

    @SerializedName(value = "suffix_text", alternate = ["suffixText"])
    val suffixText: String? = null,

    @SerializedName(value = "suffix_text_color", alternate = ["suffixTextColor"])
    val suffixTextColor: String? = null,

    @SerializedName(value = "suffix_decoration", alternate = ["suffixDecoration"])
    val suffixDecoration: String? = null,

    @SerializedName("symbol")
    val symbol: String? = null,

    @SerializedName("decoration")
    val decoration: String? = null,

    @SerializedName(value = "margin_start", alternate = ["marginStart"])
    val marginStart: Float? = null,

    @SerializedName(value = "margin_end", alternate = ["marginEnd"])
    val marginEnd: Float? = null,

    @SerializedName(value = "pay_price_desc", alternate = ["payPriceDesc"])
    val payPriceDesc : String? = null,

    @SerializedName(value = "pay_price_original", alternate = ["payPriceOriginal"])
    val payPriceOriginal: String? = null,

    @SerializedName(value = "price_channel_type", alternate = ["priceChannelType"])
    val priceChannelType: String? = null,

    @SerializedName(value = "priceRollingAnimation", alternate = ["price_rolling_animation"])
    val priceRollingAnimation: PriceRollingAnimation? = null
){
    // Carries only the price a rolling animation starts from, kept as a string like the other
    // prices.
    data class PriceRollingAnimation(
        @SerializedName(value = "init_animation_price", alternate = ["initAnimationPrice"])
        val initAnimationPrice: String? = null
    )

}
