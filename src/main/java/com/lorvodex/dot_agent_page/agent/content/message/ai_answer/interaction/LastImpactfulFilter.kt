/*
 * Accepts a message that is a DotsInputMessage, or a DotsAIMessage whose messageType equals the
 * AI_ANSWER type. Every other message, including other AI message types, is rejected.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageType

internal data object LastImpactfulFilter : (ChatAgentMessageModel) -> Boolean {
    override fun invoke(model: ChatAgentMessageModel): Boolean = model is DotsInputMessage
            || (model is DotsAIMessage && model.messageType == DotsMessageType.AI_ANSWER.type)
}
