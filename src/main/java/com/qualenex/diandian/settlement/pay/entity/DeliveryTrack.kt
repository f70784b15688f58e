/*
 * Carries two nullable strings, a delivery tag type and a region, read from snake_case or
 * camelCase keys.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class DeliveryTrack(
    @SerializedName(value = "delivery_info_tag_type", alternate = ["deliveryInfoTagType"])
    val deliveryInfoTagType: String? = null,
    @SerializedName("region")
    val region: String? = null
)
