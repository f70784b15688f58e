/*
 * Models one shared message with its IDs, sender, timestamp and nested info.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so absent keys leave empty strings or zero.
 */
data class DotsShareMessage(
    @SerializedName("msg_id")
    val msgId: String = "",
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("sender_id")
    val senderId: String = "",
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("msg_info")
    val msgInfo: DotsShareMessageInfo = DotsShareMessageInfo()
)
