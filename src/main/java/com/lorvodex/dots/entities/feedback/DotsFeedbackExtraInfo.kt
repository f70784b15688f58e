package com.lorvodex.dots.entities.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 反馈提交请求 - 扩展信息
 */
@Keep
data class DotsFeedbackExtraInfo(
    @SerializedName("feedback_text")
    val feedbackText: String = ""
)
