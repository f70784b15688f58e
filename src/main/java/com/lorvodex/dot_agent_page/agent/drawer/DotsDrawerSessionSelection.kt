/*
 * Immutable value holding a session id, conversation biz and two follow-up flags.
 */
package com.lorvodex.dot_agent_page.agent.drawer

data class DotsDrawerSessionSelection(
    val sessionId: String,
    val conversationBiz: String,
    val shouldRefreshCurrentConversation: Boolean,
    val shouldAckRedPoint: Boolean,
)
