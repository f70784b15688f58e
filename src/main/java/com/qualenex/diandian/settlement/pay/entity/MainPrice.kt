package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 商品主价格结构化数据
 */
data class MainPrice(
    @SerializedName("color")
    val color: String? = null,

    @SerializedName(value = "decimal_part", alternate = ["decimalPart"])
    val decimalPart: String? = null,

    @SerializedName(value = "int_part", alternate = ["intPart"])
    val intPart: String? = null
)
