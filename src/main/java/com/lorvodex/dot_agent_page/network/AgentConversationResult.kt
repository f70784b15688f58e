/*
 * Holds an outcome flag, an optional numeric code and a message read from JSON key message or msg.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationResult(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message", alternate = ["msg"])
    val message: String? = null,
)
