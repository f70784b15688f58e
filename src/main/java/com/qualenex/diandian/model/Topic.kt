package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 历史会话列表里的一项。type 为 2 且带 mergedChatInfo 时是合并会话；timestamp 是毫秒数的字符串。
 */
@Keep
data class Topic(
    @SerializedName("seq_id")
    val seqId: Int = 0,
    @SerializedName("id")
    val id: String = "",
    @SerializedName("chat_id")
    val chatId: String = "",
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("covers")
    val covers: List<Cover>? = null,
    @SerializedName("summary")
    val summary: String? = null,
    @SerializedName("merged_chat_info")
    val mergedChatInfo: MergedChatInfo? = null,
)
