/*
 * Groups an emphasised price, a main price and two lists of TradePriceMode entries. Each is
 * optional, and Gson reads each under either key style.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Price (
    @SerializedName(value = "emphasis_price", alternate = ["emphasisPrice"]) private val emphasisPrice: EmphasisPrice? = null,
    @SerializedName(value = "main_price", alternate = ["mainPrice"]) private val mainPrice: MainPrice? = null,
    @SerializedName(value = "price_list", alternate = ["priceList"]) private val priceList: List<TradePriceMode>? = null,
    @SerializedName(value = "lowest_price_list", alternate = ["lowestPriceList"]) private val lowestPriceList: List<TradePriceMode>? = null
)
