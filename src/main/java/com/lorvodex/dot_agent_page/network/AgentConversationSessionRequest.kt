/*
 * Request body carrying only a conversation's session id, sent as session_id.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationSessionRequest(
    @SerializedName("session_id")
    val sessionId: String = "",
)
