/*
 * Gson-mapped image entry with an optional id and url string.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ProductDetailFrameImage(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("url")
    val url: String? = null
)
