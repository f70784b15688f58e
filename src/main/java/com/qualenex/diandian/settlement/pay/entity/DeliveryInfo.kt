/*
 * Holds a delivery label for Gson: text, a color string, and an optional SizedImage tag read from
 * "tag_info" or "tagInfo".
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.variants.entities.SizedImage

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
data class DeliveryInfo(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName(value = "tag_info", alternate = ["tagInfo"])
    val tagInfo: SizedImage? = null
)
