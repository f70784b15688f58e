/*
 * Holds an optional feedback content block, which is null when none is given.
 */
package com.lorvodex.dots.network.entities.feedback

import com.google.gson.annotations.SerializedName

data class DotsReasonConfigResult(
    @SerializedName("feedback_content")
    val feedbackContent: DotsReasonFeedbackContent? = null,
)
