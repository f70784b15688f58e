/*
 * Gson model of the agreements shown at checkout: a list of message-and-link pairs, plus a checked
 * state, an intercept flag and a toast text.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Protocol(
    @SerializedName("info") val info: List<ProtocolPair>? = null,
    @SerializedName("checked") val checked: Boolean? = null,
    @SerializedName(value = "intercept_order", alternate = ["interceptOrder"]) val interceptOrder: Boolean? = null,
    @SerializedName(value = "toast_tip", alternate = ["toastTip"]) val toastTip: String? = null
) {
    data class ProtocolPair(
        @SerializedName("msg") val msg: String? = null,
        @SerializedName("link") val link: String? = null,
    )
}
