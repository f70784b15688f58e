/*
 * Holds one deep research task parsed by Gson from snake_case JSON keys; every field is nullable,
 * so absent keys yield null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchTask(
    @SerializedName("task_title") val taskTitle: String?,
    @SerializedName("agent_id") val agentId: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("task_id") val taskId: String?
)
