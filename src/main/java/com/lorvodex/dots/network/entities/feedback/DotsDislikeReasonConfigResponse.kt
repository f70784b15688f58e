/*
 * Gson model for the dislike-reason configuration: an optional feedback block with a title and a
 * list of reasons, each pairing a key with display text.
 */
package com.lorvodex.dots.network.entities.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsDislikeReasonConfigResponse(
    @SerializedName("feedback_content")
    val feedbackContent: FeedbackContent? = null,
) {
    /**
     * Both fields are nullable, and so are the list entries, so callers must check each level
     * before use.
     */
    @Keep
    data class FeedbackContent(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("items")
        val items: List<ReasonItem?>? = null,
    )

    @Keep
    data class ReasonItem(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("text")
        val text: String = "",
    )
}
