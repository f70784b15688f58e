package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 国家补贴数据
 */
data class NationSubsidy(
    @SerializedName("card")
    val card: RichCardDatum? = null,

    @SerializedName("button")
    val button: NationSubsidyButton? = null,

    @SerializedName("track")
    val track: NationSubsidyTrack? = null
)
