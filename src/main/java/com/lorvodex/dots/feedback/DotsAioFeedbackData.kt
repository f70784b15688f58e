/*
 * Gson-mapped feedback prompt with a task id, a title and a button list; the list is read from the
 * "button_title" key.
 */
package com.lorvodex.dots.feedback

import com.google.gson.annotations.SerializedName

data class DotsAioFeedbackData(
    @SerializedName("task_id")
    val taskId: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("button_title")
    val buttons: List<DotsAioFeedbackButton> = emptyList()
)
