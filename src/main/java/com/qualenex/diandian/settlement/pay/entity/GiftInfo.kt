package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 礼物信息
 */
data class GiftInfo(
    // 礼品id
    @SerializedName(value = "sku_id", alternate = ["skuId"])
    val skuId: String? = null,

    // 礼品文案
    @SerializedName(value = "text")
    val text: String? = null,

    // 礼品数量
    @SerializedName(value = "quantity")
    val quantity: Int? = null,

    )
