package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * All three fields are non-null with no defaults, so every request must supply event, data and
 * traceId.
 */
data class ProductDetailRequest(
    @SerializedName("event")
    val event: String,
    @SerializedName("data")
    val data: ProductDetailRequestData,
    @SerializedName("traceId")
    val traceId: String
)

/**
 * The request's "data" object; nothing reads its fields.
 */
class ProductDetailRequestData
