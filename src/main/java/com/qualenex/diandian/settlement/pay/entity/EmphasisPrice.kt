package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 重点价格
 */
data class EmphasisPrice(

    // 背景颜色
    @SerializedName(value = "background_color", alternate = ["backgroundColor"])
    val backgroundColor: String? = null,

    // 文案
    @SerializedName(value = "label")
    val label: String? = null,

    // 文案颜色
    @SerializedName(value = "label_color", alternate = ["labelColor"])
    val labelColor: String? = null,

    // 重点金额
    @SerializedName(value = "price")
    val price: String? = null,

    // 重点金额颜色
    @SerializedName(value = "price_color", alternate = ["priceColor"])
    val priceColor: String? = null,

)
