/*
 * Request body pairing a session id with a new title, sent as session_id and title.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationTitleRequest(
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("title")
    val title: String = "",
)
