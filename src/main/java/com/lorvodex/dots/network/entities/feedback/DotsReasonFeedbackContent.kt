/*
 * Gson-mapped feedback content holding a title and its reason items, each defaulting to empty.
 */
package com.lorvodex.dots.network.entities.feedback

import com.google.gson.annotations.SerializedName

data class DotsReasonFeedbackContent(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("items")
    val items: List<DotsReasonFeedbackItem> = listOf()
)
