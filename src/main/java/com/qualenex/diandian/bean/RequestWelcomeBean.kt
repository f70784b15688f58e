package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.constant.Constants

/**
 * conversationId defaults to Constants.deviceId, read at each construction; type and sender
 * default to "signal" and "user".
 */
data class RequestWelcomeBean(
    @SerializedName("type") val type: String = "signal",
    @SerializedName("user_id") val userId: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("conversation_id") val conversationId: String = Constants.deviceId,
    @SerializedName("sender") val sender: String = "user",
    @SerializedName("signal_type") val signalType: Int,
    @SerializedName("has_history") val hasHistory: Boolean = false

)
