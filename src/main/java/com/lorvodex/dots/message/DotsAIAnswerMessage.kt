/*
 * Answer message that defaults its type to the AI-answer type and adds mutable version counters
 * and an optional base deeplink, all unset at construction.
 */
package com.lorvodex.dots.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

class DotsAIAnswerMessage(
    id: String,
    replyTo: String,
    initialElements: List<ChatAgentElement> = emptyList(),
    timestamp: String = "",
    isStream: Boolean,
    messageType: String = DotsMessageType.AI_ANSWER.type,
    params: DotsMessageParams? = null,
) : DotsAIMessage(id, replyTo, messageType, initialElements, timestamp, isStream, params) {

    /**
     * Both counters start at 0, so a version pair built from them would not be shown.
     */
    var currentVersion: Int = 0
    var maxVersion: Int = 0

    var baseDeeplink: DotsBaseDeeplink? = null
}
