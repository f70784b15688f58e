/*
 * Gson model of an acknowledgement message: required event, uuid, timestamp (kept as text) and
 * trace id strings, plus an optional ack list, extension and result.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from stripping this reflection-parsed class.
 */
@Keep
data class AckPayload(
    @SerializedName("data")
    val data: List<SendMessageAck?>? = null,
    @SerializedName("event")
    val event: String,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("ext")
    val ext: AckExt? = null,
    @SerializedName("result")
    val result:AckResult? = null
)
