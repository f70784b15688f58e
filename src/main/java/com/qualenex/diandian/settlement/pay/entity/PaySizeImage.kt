/*
 * Gson model of an image URL with a size; the constructor defaults width and height to 16.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PaySizeImage(
    @SerializedName("width")
    val width: Int? = 16,
    @SerializedName("height")
    val height: Int? = 16,
    @SerializedName("url")
    val url: String? = null
)
