package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Result of a frame; a non-null, non-zero code marks a failed request.
 */
data class ProductDetailResult(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
