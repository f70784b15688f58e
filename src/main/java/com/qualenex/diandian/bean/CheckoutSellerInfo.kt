/*
 * Describes one checkout seller and the SKU ids listed under it; Gson fills it, and keys missing
 * from the JSON keep the empty defaults.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CheckoutSellerInfo(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("image")
    val image: String = "",

    @SerializedName("skuIds")
    val skuIds: List<String> = emptyList()
)
