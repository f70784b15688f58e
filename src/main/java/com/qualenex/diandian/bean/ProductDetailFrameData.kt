/*
 * Gson-mapped payload of one product-detail stream frame: a phase, identifiers, a text delta, a
 * snapshot or result, and a millisecond timestamp.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so keys absent from the JSON leave their fields
 * null.
 */
data class ProductDetailFrameData(
    @SerializedName("phase")
    val phase: String? = null,
    @SerializedName("productId")
    val productId: String? = null,
    @SerializedName("streamId")
    val streamId: String? = null,
    @SerializedName("contentDelta")
    val contentDelta: String? = null,
    @SerializedName("productDetail")
    val productDetail: ProductDetailSnapshot? = null,
    @SerializedName("result")
    val result: ProductDetailResult? = null,
    @SerializedName("timestampMs")
    val timestampMs: Long? = null
)
