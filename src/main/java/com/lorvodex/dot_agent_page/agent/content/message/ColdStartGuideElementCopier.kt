/*
 * Turns on animation for cold-start guide elements by copying them with animate set to true.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsColdStartGuideElement

object ColdStartGuideElementCopier : (ChatAgentElement) -> ChatAgentElement {

    override fun invoke(it: ChatAgentElement): ChatAgentElement {
        // Any other element type fails the cast and is returned as the same object.
        return (it as? DotsColdStartGuideElement)?.copy(animate = true) ?: it
    }
}
