/*
 * Request body that Gson writes with the keys session_id and biz; both values must be given.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationRedPointAckRequest(
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("biz")
    val biz: String
)
