/*
 * Builds the JSON body of an outgoing update event. Gson writes each property under its snake_case
 * key.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep marks the class for shrinkers to retain. Callers supply only uuid, data and traceId. The
 * event defaults to "update", source defaults to "dots", and timestamp defaults to epoch
 * milliseconds, evaluated anew at each construction.
 */
@Keep
data class UpdateSendMessage(
    @SerializedName("event")
    val event: String = UpMessageEvent.Update.value,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("context")
    val context: SendContext = SendContext(),
    @SerializedName("data")
    val data: MessageUpdateData,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("timestamp")
    val timestamp: String = System.currentTimeMillis().toString(),
    @SerializedName("source")
    val source: String = "dots",
)
