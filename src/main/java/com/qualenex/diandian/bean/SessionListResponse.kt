package com.qualenex.diandian.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 会话列表响应数据类
 */
@Keep
data class SessionListResponse(
    @SerializedName("chat_list") val chatList: List<SessionItem>? = null,
    @SerializedName("next_cursor") val nextCursor: String = "",
    @SerializedName("has_more") val hasMore: Boolean = false
)
