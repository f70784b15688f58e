/*
 * Gson model for a task card, mapping snake_case JSON keys to Kotlin fields.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * sceneId and deeplink are optional with null defaults; the other fields must be given.
 */
@Keep
data class TaskCardContent(
    @SerializedName("task_id") val taskId: String,
    @SerializedName("scene_id") val sceneId: String? = null,
    @SerializedName("title") val title: String,
    @SerializedName("preview") val preview: String,
    @SerializedName("deeplink") val deeplink: String? = null
)
