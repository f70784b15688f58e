package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * A/B实验
 */
data class Experiment(
    // Gifts 礼包升级
    @SerializedName(value = "gifts_upgrade", alternate = ["giftsUpgrade"])
    val giftsUpgrade: Boolean? = null,

    // 价格详情展现方式
    @SerializedName(value = "settlement_price_details", alternate = ["settlementPriceDetails"])
    val settlementPriceDetails: Int? = null,

)
