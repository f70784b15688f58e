/*
 * Paging holder that pairs a cursor and hasMore flag with typed conversation items.
 */
package com.lorvodex.dot_agent_page.network

data class AgentConversationListInfo(
    val cursor: String = "",
    val hasMore: Boolean = false,
    val items: List<AgentConversationItem> = emptyList()
)
