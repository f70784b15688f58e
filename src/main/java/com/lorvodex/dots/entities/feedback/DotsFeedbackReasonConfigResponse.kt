/*
 * Models the feedback reason config response that Gson reads: an optional content block holding a
 * title, a placeholder text and a list of reason items, each pairing a key with display text.
 */
package com.lorvodex.dots.entities.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 反馈原因配置列表接口响应
 */
@Keep
data class DotsFeedbackReasonConfigResponse(
    @SerializedName("feedback_content")
    val feedbackContent: FeedbackContent? = null
) {
    /**
     * Every field is nullable and defaults to null, so callers must handle a block that lacks any
     * of them.
     */
    @Keep
    data class FeedbackContent(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("items")
        val items: List<ReasonItem>? = null,
        @SerializedName("placeholder")
        val placeholder: String? = null
    )

    /**
     * Both fields default to empty strings rather than null.
     */
    @Keep
    data class ReasonItem(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("text")
        val text: String = ""
    )
}
