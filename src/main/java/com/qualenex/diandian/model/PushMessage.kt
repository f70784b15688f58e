package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 推送消息数据模型
 */
@Keep
data class PushMessage(
    @SerializedName("data") val data: JsonElement,
    @SerializedName("event") val event: String,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("trace_id") val traceId: String
)
