package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Agent 任务 chat 未读提醒请求（带 is_new_dots 标记）。
 */
@Keep
data class AgentTaskChatNoticeRequest(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("chat_mode")
    val chatMode: Int? = null,
    @SerializedName("is_new_dots")
    val isNewDots: Boolean = true,
)
