/*
 * Gson-mapped reply to a delete check; if a key is missing, the reply reads as not deletable, with
 * a null message and zero active tasks.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationDeleteCheckResponse(
    @SerializedName("deletable")
    val deletable: Boolean = false,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("active_task_count")
    val activeTaskCount: Int = 0
)
