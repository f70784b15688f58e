/*
 * Gson-serialized request body carrying task_id and an is_new_dots flag that defaults to true.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentTaskNoticeAckRequest(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("is_new_dots")
    val isNewDots: Boolean = true,
)
