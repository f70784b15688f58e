/*
 * Tells whether a message holds a cold-start guide element anywhere in its full element list.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.element.output.DotsColdStartGuideElement

object ColdStartMessageCheck : (ChatAgentMessageModel) -> Boolean {
    override fun invoke(message: ChatAgentMessageModel): Boolean {
        // An empty element list gives false.
        return message.fullElements.any { it is DotsColdStartGuideElement }
    }
}
