package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Agent 任务 chat 未读提醒响应（含最早未读锚点）。
 */
@Keep
data class AgentTaskChatNoticeResponse(
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
    @SerializedName("unread_count")
    val unreadCount: Int = 0,
    @SerializedName(value = "earliest_msg_id", alternate = ["earliestMsgId"])
    val earliestMsgId: String? = null,
    @SerializedName(value = "earliest_seq_id", alternate = ["earliestSeqId"])
    val earliestSeqId: Long? = null,
    @SerializedName(value = "anchor_timestamp", alternate = ["anchorTimestamp"])
    val anchorTimestamp: Long? = null,
    @SerializedName(value = "anchor_cursor", alternate = ["anchorCursor"])
    val anchorCursor: String? = null,
)
