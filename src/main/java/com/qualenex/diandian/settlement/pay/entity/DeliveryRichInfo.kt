/*
 * Groups three VpRichText lines with a popup flag and DeliveryPopInfo content. Gson writes the
 * snake_case keys and also reads the camelCase alternates.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * popupEnable is a nullable Boolean, so an absent key stays null and is not turned into false.
 */
data class DeliveryRichInfo(
    @SerializedName("title")
    val title: VpRichText? = null,
    @SerializedName("desc")
    val desc: VpRichText? = null,
    @SerializedName(value = "sub_desc", alternate = ["subDesc"])
    val subDesc: VpRichText? = null,
    @SerializedName(value = "popup_enable", alternate = ["popupEnable"])
    val popupEnable: Boolean? = null,
    @SerializedName(value = "popup_info", alternate = ["popupInfo"])
    val popupInfo: DeliveryPopInfo? = null
)
