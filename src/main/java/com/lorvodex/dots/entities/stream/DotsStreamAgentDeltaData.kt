/*
 * Models one incremental chunk of a streamed agent reply, read by Gson under either snake_case or
 * camelCase names for multi-word keys. The payload defaults to an empty DotsContentPayload instead
 * of null, while extension and guideActions stay null when absent.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsContentPayload

/**
 * 流式增量数据模型
 * */
data class DotsStreamAgentDeltaData(
    @SerializedName("msg_id", alternate = ["msgId"]) val msgId: String = "", /* 消息ID*/
    @SerializedName("reply_to", alternate = ["replyTo"]) val replyTo: String = "", /* 回复的消息ID*/
    @SerializedName("session_id", alternate = ["sessionId"]) val sessionId: String = "",/*session_id*/
    @SerializedName("timestamp") val timestamp: String = "", // / 消息时间戳
    @SerializedName("sender_id", alternate = ["senderId"]) val senderId: String = "", // / 发送者ID
    @SerializedName("extension") val extension: DotsStreamAgentExtension? = null, // / 扩展字段
    @SerializedName("payload") val payload: DotsContentPayload = DotsContentPayload(), // / 内容载荷
    @SerializedName("index") val index: Int = 0, // / 下标
    @SerializedName("guide_actions", alternate = ["guideActions"]) val guideActions: List<DotsStreamGuideAction>? = null,
) : DotsStreamAgentData{
    /**
     * Returns sessionId instead of the interface's default getter, and a missing session_id key
     * gives an empty string.
     */
    override val msgSessionId: String?
        get() {
            return sessionId
        }
}
