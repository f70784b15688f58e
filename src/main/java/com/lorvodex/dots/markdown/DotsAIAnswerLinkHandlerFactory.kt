package com.lorvodex.dots.markdown

import android.content.Context
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

/**
 * Builds the AI answer link handler on top of a default handler bound to the same context and
 * message info provider.
 */
fun createDotsAIAnswerLinkHandler(
    context: Context,
    consumerContext: ChatAgentContext,
    messageInfoProvider: DotsAIMessageInfoProvider?
): DotsAIAnswerLinkHandler = DotsAIAnswerLinkHandler(
    DotsDefaultLinkHandler(context, chatAgentContext = consumerContext, messageInfoProvider = messageInfoProvider),
    consumerContext,
    messageInfoProvider
)
