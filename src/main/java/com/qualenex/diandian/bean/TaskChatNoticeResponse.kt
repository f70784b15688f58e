package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 任务会话未读提醒的返回。
 */
@Keep
data class TaskChatNoticeResponse(
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
    @SerializedName("unread_count")
    val unreadCount: Int = 0
)
