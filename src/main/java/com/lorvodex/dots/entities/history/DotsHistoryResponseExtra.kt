package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.feedback.DotsAioFeedbackData

/**
 * 历史会话列表接口返回体的附加信息
 */
data class DotsHistoryResponseExtra(
    @SerializedName("gsb_feedback_data")
    val gsbFeedbackData : DotsAioFeedbackData? = null
)
