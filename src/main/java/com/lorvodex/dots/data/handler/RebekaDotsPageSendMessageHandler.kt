/*
 * Extends the base send-message handler so that, once post-answer messages are revealed, each one
 * is passed to the subscription-guide report using the context saved in onBind.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.manager.reportSubscriptionGuideContentIfNeeded
import com.lorvodex.dots.message.DotsAIMessage

class RebekaDotsPageSendMessageHandler : DotsPageSendMessageHandler() {
    /**
     * lateinit, so onPostAnswerMessagesRevealed must not run before onBind.
     */
    private lateinit var context: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        super.onBind(context)
        this.context = context
    }

    override fun onPostAnswerMessagesRevealed(messages: List<DotsAIMessage>) {
        messages.forEach { message ->
            context.reportSubscriptionGuideContentIfNeeded(message)
        }
    }
}
