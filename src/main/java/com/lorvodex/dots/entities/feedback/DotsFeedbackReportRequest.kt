package com.lorvodex.dots.entities.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 反馈上报接口请求参数
 */
@Keep
data class DotsFeedbackReportRequest(
    @SerializedName("target_msg_id")
    val targetMsgId: String = "",
    @SerializedName("feedback_type")
    val feedbackType: String,
    @SerializedName("feedback_reason")
    val feedbackReason: List<String> = emptyList(),
    @SerializedName("extra_info")
    val extraInfo: DotsFeedbackExtraInfo = DotsFeedbackExtraInfo(),
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("search_id")
    val searchId: String? = null,
    @SerializedName("anchor_id")
    val anchorId: String? = null,
    @SerializedName("session_id")
    val sessionId: String = ""
)
