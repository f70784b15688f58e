/*
 * Gson-mapped title and description pair, both nullable and defaulting to null.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ProductDetailFrameKv(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null
)
