/*
 * Gson-mapped wrapper for one frame, pairing an event name with its ProductDetailFrameData plus
 * optional metadata strings.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Only event and data lack defaults; the JSON key trace_id maps to traceId.
 */
data class ProductDetailFrameEnvelope(
    @SerializedName("event")
    val event: String?,
    @SerializedName("data")
    val data: ProductDetailFrameData?,
    @SerializedName("timestamp")
    val timestamp: String? = null,
    @SerializedName("trace_id")
    val traceId: String? = null,
    @SerializedName("uuid")
    val uuid: String? = null
)
