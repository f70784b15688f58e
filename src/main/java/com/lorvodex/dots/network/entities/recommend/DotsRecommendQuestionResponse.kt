/*
 * Holds recommended questions: JSON key "guides" maps to questions, alongside the title, word
 * entities and history messages.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.history.DotsHistoryMessage

/**
 * Every field has an empty default, so keys missing from the JSON leave empty values.
 */
data class DotsRecommendQuestionResponse(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("guides")
    val questions: List<String> = emptyList(),
    @SerializedName("entities")
    val entities: List<DotsRecommendQuestionEntity> = emptyList(),
    @SerializedName("messages")
    val messages: List<DotsHistoryMessage> = emptyList()
)
