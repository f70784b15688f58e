/*
 * Gson model for a task reply card: the task it answers, typed content blocks, and sources kept as
 * raw JSON objects.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The content list is read from the JSON key data, and the lists and map are declared nullable
 * despite empty defaults.
 */
data class DotsTaskReplyCardData(
    @SerializedName("task_info") val taskInfo: DotsTaskCardData? = null,
    @SerializedName("data") val content: List<DotsTaskReplyContentData>? = emptyList(),
    @SerializedName("sources") val sources: List<JsonObject>? = emptyList(),
    @SerializedName("blues") val blues: List<JsonObject>? = emptyList(),
    @SerializedName("source_number") val sourceNumber: Int = 0,
    @SerializedName("source_map") val sourceMap: Map<String, JsonObject>? = emptyMap(),
)
