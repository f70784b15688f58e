/*
 * Gson-mapped response whose optional result stays null when the JSON has no "result" key.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationActionResponse(
    @SerializedName("result")
    val result: AgentConversationResult? = null
)
