/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.lorvodex.dot_agent_page.network

object AgentConversationApiPath
