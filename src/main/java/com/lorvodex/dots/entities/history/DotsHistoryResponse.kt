package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.feedback.DotsAioFeedbackData

/**
 * 获取历史会话列表接口返回体
 */
data class DotsHistoryResponse(
    @SerializedName("messages")
    val messages: List<DotsHistoryMessage> = emptyList(),

    //是否还有历史消息
    @SerializedName("has_more")
    val hasMore: Boolean = false,

    //用于请求下一页的游标
    @SerializedName("cursor")
    val cursor: String = "",

    @SerializedName("new_message")
    val newMessage: Boolean = false,

    @SerializedName("gsb_feedback_data")
    val gsbFeedbackData: DotsAioFeedbackData? = null,

    @SerializedName("extra")
    val extra: DotsHistoryResponseExtra = DotsHistoryResponseExtra()
)
