/*
 * During a message update, replaces the first cold-start guide element in place with its animated
 * copy. A message without such an element is left unchanged.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.element.output.DotsColdStartGuideElement

object RevealColdStartGuideTitle : (MessageUpdateScope, ChatAgentMessageModel) -> Unit {
    override fun invoke(scope: MessageUpdateScope, model: ChatAgentMessageModel) {
        val elements = scope.copyElements()
        // Only the first match is transformed; any later guide elements keep their current state.
        val index = elements.indexOfFirst { it is DotsColdStartGuideElement }
        if (index < 0) return
        scope.transformAt(index, ColdStartGuideElementCopier)
    }
}
