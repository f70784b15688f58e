/*
 * Gson model of a receive-info response: a readiness flag, a toast message, the receive methods
 * and the pickup station details. Every field is nullable and defaults to null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PayReceiveInfo(
    @SerializedName("ready")
    val isReady: Boolean? = null,
    @SerializedName("toast")
    val toast: String? = null,
    @SerializedName(
        value = "receive_methods",
        alternate = ["receiveMethods"]
    )
    val receiveMethods: List<ReceiveMethod>? = null,
    @SerializedName(
        value = "pickup_station_info",
        alternate = ["pickupStationInfo"]
    )
    val pickupStationInfo: PickupStationInfo? = null
)
