package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 国家补贴, track 数据
 */
data class NationSubsidyTrack(
    @SerializedName(value = "card_type", alternate = ["cardType"])
    val cardType: String? = null
)
