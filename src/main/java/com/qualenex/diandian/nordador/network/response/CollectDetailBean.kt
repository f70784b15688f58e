/*
 * Carries the parsed detail of one collected entry: history and agent messages, optional text
 * content, status and show-type codes, and the chat, session and message ids.
 */
package com.qualenex.diandian.nordador.network.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.HistoryMessage
import com.lorvodex.dots.network.entities.share.DotsShareMessage

/**
 * Keep stops code shrinking from renaming these properties, which reflective JSON mapping relies
 * on.
 */
@Keep
data class CollectDetailBean(
    @SerializedName("messages")
    val messages: List<HistoryMessage>,
    @SerializedName("agent_messages")
    val agentMessages: MutableList<DotsShareMessage>?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("show_type")
    val showType: Int,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("seq_id")
    val seqId: Long? = null,
)
