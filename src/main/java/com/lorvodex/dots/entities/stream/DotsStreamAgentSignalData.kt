/*
 * Gson model for the data of AGENT_STREAM_SIGNAL messages, built through context.deserialize. Each
 * id accepts a snake_case or camelCase key, and payload stays an untyped map whose contents vary
 * with signal.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * AGENT_STREAM_SIGNAL 消息类型的 data 对象
 * signal 字段区分子类型，payload 内容随 signal 子类型而定
 */
data class DotsStreamAgentSignalData(
    @SerializedName(value = "session_id", alternate = ["sessionId"])
    val sessionId: String = "",
    @SerializedName(value = "msg_id", alternate = ["msgId"])
    val msgId: String = "",
    @SerializedName(value = "reply_to", alternate = ["replyTo"])
    val replyTo: String = "",
    @SerializedName("signal")
    val signal: String = "",
    @SerializedName("payload")
    val payload: Map<String, Any>? = null
) : DotsStreamAgentData {
    /**
     * Exposes sessionId, which is "" rather than null when the key is missing.
     */
    override val msgSessionId: String? get() = sessionId
}
