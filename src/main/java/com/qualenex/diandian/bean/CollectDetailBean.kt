/*
 * Describes one collected item's detail as Gson reads it from JSON, tying the saved chat messages
 * to the chat and message they came from.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectDetailBean(
    // 聊天记录
    @SerializedName("messages")
    val messages: List<HistoryMessage>,
    @SerializedName("content")
    val content: String?,
    @SerializedName("status")
    val status: Int,
    // 收藏消息类型
    @SerializedName("show_type")
    val showType: Int,
    // 会话
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("seq_id")
    val seqId: Int? = null
)
