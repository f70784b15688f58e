/*
 * Holds the body of a deep research event. Every field is nullable, so one event may carry any
 * subset of text, tasks, insight, blue data and sources, and absent keys stay null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchPayload(
    @SerializedName("content")
    val content: String?,
    @SerializedName("action")
    val action: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("task_list")
    val taskList: List<DeepResearchTask>?,
    @SerializedName("task_title")
    val taskTitle: String?,
    @SerializedName("key_insight")
    val keyInsight: String?,
    @SerializedName("blue_data")
    val blueData: List<DeepResearchBlueData>?,
    @SerializedName("sources")
    val sources: List<DeepResearchSource>?
)
