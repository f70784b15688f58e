/*
 * Holds the product details Gson parses from JSON for an image, with every field defaulting to
 * empty. Price and sold count are kept as strings, not numbers.
 */
package com.lorvodex.dots.entities.common

import com.google.gson.annotations.SerializedName

data class DotsProductInfo (
    @SerializedName(value = "title")
    val title: String = "",//商品标题
    @SerializedName(value = "price")
    val price: String = "",//商品价格
    @SerializedName(value = "sold_text")
    val soldCount: String = "",
    @SerializedName(value = "link")
    val jumpUrl: String = "",//页面跳转地址
    @SerializedName(value = "h5_url")
    val h5Url: String = "",
    @SerializedName(value = "goods_id")
    val goodId: String = ""
)
