package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * 物流
 */
data class Logistics(
    @SerializedName("link")
    val link: String? = null,

    @SerializedName("card")
    val card: RichCardDatum? = null,

    @SerializedName(value = "receive_info", alternate = ["receiveInfo"])
    val receiveInfo: PayReceiveInfo? = null,

    @SerializedName(value = "shipment_method_code", alternate = ["shipmentMethodCode"])
    val shipmentMethodCode: String? = null,

    @SerializedName(value = "shipment_methods", alternate = ["shipmentMethods"])
    val shipmentMethods: List<ShipmentMethods>? = null
)
