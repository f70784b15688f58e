/*
 * Gson request body sending chat_id together with an is_new_dots flag, which defaults to true.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationDeleteCheckRequest(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("is_new_dots")
    val isNewDots: Boolean = true
)
