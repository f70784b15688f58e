/*
 * Gson model of an event type and info string; either key spelling parses, and absent keys stay
 * null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PayClickAction(
    @SerializedName(value = "eventType", alternate = ["event_type"])
    val eventType: String? = null,
    @SerializedName(value = "eventInfo", alternate = ["event_info"])
    val eventInfo: String? = null
)
