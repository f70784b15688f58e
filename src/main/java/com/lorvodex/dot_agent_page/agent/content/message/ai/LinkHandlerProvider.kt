/*
 * Supplies a link handler by asking the binder context for one and converting it with
 * toLocalLinkHandler. If the context yields null, null is returned and no conversion runs.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.dot_agent_page.agent.content.message.toLocalLinkHandler
import com.lorvodex.dots.component.message.ai.DotsAIMessageProtocol
import com.lorvodex.dots.markdown.DotsLinkHandler

class LinkHandlerProvider(
    private val context: DotsAIMessageProtocol.AIBinderContext
) : () -> DotsLinkHandler? {
    override fun invoke(): DotsLinkHandler? {
        return context.linkHandlerProvider()?.let { handler ->
            handler.toLocalLinkHandler()
        }
    }

}
