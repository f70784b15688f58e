/*
 * Holds the type values of the AI suggest, follow-up and option follow-up messages.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.dots.message.DotsMessageType

val aiMessageTypes = setOf(
    DotsMessageType.AI_SUGGEST.type,
    DotsMessageType.AI_FOLLOW_UP.type,
    DotsMessageType.AI_OPTION_FOLLOW_UP.type
)
