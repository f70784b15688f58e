/*
 * Holds the dislike-feedback texts for three languages (simplified Chinese, traditional Chinese,
 * English). Each language has toast, title and button text, plus an optional question with
 * selectable options. Gson maps bar_title and bar_arrow_title onto the camel-case fields, and
 * @Keep keeps these names for reflection.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsDislikeFeedbackData(
    val simplifiedChinese: FeedbackInfo,
    val traditionalChinese: FeedbackInfo,
    val english: FeedbackInfo,
) {

    @Keep
    data class FeedbackInfo(
        val succeedToast: String,
        val title: String,
        val button: String,
        val question: Question? = null,
        @SerializedName("bar_title")
        val barTitle: String? = null,
        @SerializedName("bar_arrow_title")
        val barArrowTitle: String? = null,
        val inputText: String? = null,
    )

    @Keep
    data class OptionItem(
        val optionId: String,
        val content: String,
        val checked: Boolean = false,
    )

    @Keep
    data class Question(
        val questionId: String = "",
        val optionList: List<OptionItem> = emptyList(),
    )
}
