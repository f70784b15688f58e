/*
 * Gson-mapped page of the conversation list, holding a cursor, a has_more flag and raw items;
 * missing keys give an empty string, false or an empty list.
 */
package com.lorvodex.dot_agent_page.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AgentConversationListResponse(
    @SerializedName("cursor")
    val cursor: String = "",
    @SerializedName("has_more")
    val hasMore: Boolean = false,
    @SerializedName("items")
    val items: List<AgentConversationRawItem> = emptyList()
)
