/*
 * Forwards streamed chat-title pushes to the onTitleUpdated callback with their session id and
 * title. A push whose id or title is blank is dropped, and isLastPush is not consulted.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.dots.network.entities.stream.DotsStreamChatTitleData

/**
 * Chat Agent Title 类型专属处理器
 */
class DotsConversationTitleDataHandler(
    private val onTitleUpdated: (conversationId: String, title: String) -> Unit
) : ChatAgentDataHandler<DotsStreamChatTitleData>() {


    override suspend fun handleData(data: DotsStreamChatTitleData, isLastPush: Boolean) {
        val sessionId = data.sessionId
        val title = data.title
        if (sessionId.isBlank() || title.isBlank()) return
        onTitleUpdated(sessionId, title)
    }
}
