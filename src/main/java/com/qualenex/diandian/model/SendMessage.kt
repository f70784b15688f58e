/*
 * Describes an outgoing chat envelope that Gson writes as JSON, with each property mapped to the
 * snake_case key given in its SerializedName.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Callers supply only uuid, data and traceId. The timestamp default is the epoch milliseconds as a
 * string, read when each instance is built.
 */
@Keep
data class SendMessage(
    @SerializedName("event")
    val event: String = UpMessageEvent.BatchChat.value,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("context")
    val context: SendContext = SendContext(),
    @SerializedName("data")
    val data: SendData,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("timestamp")
    val timestamp: String = System.currentTimeMillis().toString(),
    @SerializedName("source")
    val source: String = "dots",
)
