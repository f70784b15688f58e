/*
 * Gson model for the data of AGENT_STREAM_START messages. Its id fields accept both key styles,
 * and timestamp is kept as a raw string. Because every parameter has a default, Kotlin generates a
 * no-arg constructor, so missing keys keep "" or an empty DotsContentPayload.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.content.DotsContentPayload

/**
 * AGENT_STREAM_START data 对象
 */
data class DotsStreamAgentStartData(
    @SerializedName(value = "msg_id", alternate = ["msgId"])
    val msgId: String = "",
    @SerializedName(value = "session_id", alternate = ["sessionId"])
    val sessionId: String = "",
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName(value = "sender_id", alternate = ["senderId"])
    val senderId: String = "",
    @SerializedName(value = "reply_to", alternate = ["replyTo"])
    val replyTo: String = "",
    @SerializedName("payload")
    val payload: DotsContentPayload = DotsContentPayload()
) : DotsStreamAgentData {
    /**
     * Reports sessionId as the message's session.
     */
    override val msgSessionId: String? get() = sessionId
}
