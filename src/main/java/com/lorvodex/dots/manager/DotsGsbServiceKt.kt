/*
 * Context shortcuts that fetch DotsGsbService through requireService and forward to it, so callers
 * need only a ChatAgentContext.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.coordinator.DotsPostAnswerContentCoordinator
import com.lorvodex.dots.entities.gsb.DotsGsbCardData

fun ChatAgentContext.getPostAnswerContentCoordinator(): DotsPostAnswerContentCoordinator =
    requireService(DotsGsbService::class.java).postAnswerContentCoordinator

fun ChatAgentContext.attachRealtimeGsbReplyRequester(requester: (String, String) -> Boolean) {
    requireService(DotsGsbService::class.java).attachRealtimeGsbReplyRequester(requester)
}

fun ChatAgentContext.requestGsbReply(
    cardMessageId: String,
    cardData: DotsGsbCardData,
): Boolean {
    // Passes this context in, so the service reads its session and messages and sends through it.
    return requireService(DotsGsbService::class.java).requestGsbReply(
        context = this,
        cardMessageId = cardMessageId,
        cardData = cardData,
    )
}
