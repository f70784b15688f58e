package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 用户消息发送后的 msg_id 通知响应体。
 *
 * @param msgId 消息 ID。
 * @param timestamp 时间戳。
 */
data class DotsStreamUserSendResponse(
    @SerializedName("msg_id") val msgId: String = "",
    @SerializedName("timestamp") val timestamp: String = "",
)
