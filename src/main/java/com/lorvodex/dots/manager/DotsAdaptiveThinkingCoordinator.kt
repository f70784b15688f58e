package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext

/**
 * Shorthand for fetching the coordinator as a service of this chat context.
 */
fun ChatAgentContext.getAdaptiveThinkingCoordinator(): DotsAdaptiveThinkingCoordinator =
    requireService(DotsAdaptiveThinkingCoordinator::class.java)
