/*
 * Response that Gson reads back; when the JSON leaves a field out, result stays null and
 * updatedRows stays zero.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationRedPointAckResponse(
    @SerializedName("result")
    val result: AgentConversationResult? = null,
    @SerializedName("updatedRows")
    val updatedRows: Int = 0
)
