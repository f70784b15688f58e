/*
 * One price entry from JSON keys price, price_color, price_size and price_type; each field is a
 * nullable String.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DisplayPriceItem(
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("price_color")
    val priceColor: String? = null,
    @SerializedName("price_size")
    val priceSize: String? = null,
    @SerializedName("price_type")
    val priceType: String? = null
)
