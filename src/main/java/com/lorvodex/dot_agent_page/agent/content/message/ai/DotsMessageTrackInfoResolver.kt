/*
 * Builds tracking info for an answer message by looking up its round id and answer order in the
 * context's message recorder.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.manager.DotsMessageRecorder
import com.lorvodex.dots.message.MessageTrackInfo

fun ChatAgentContext.resolveTrackInfo(answerMessageId: String?): com.lorvodex.dots.message.MessageTrackInfo? {
    // Without a registered recorder no tracking info is built and the caller gets null.
    val recorder = getDataService(DotsMessageRecorder::class.java) ?: return null
    // A null id becomes an empty string, so both lookups and the result get a non-null id.
    val answerId = answerMessageId.orEmpty()
    return com.lorvodex.dots.message.MessageTrackInfo(
        messageId = recorder.findRoundId(answerId).orEmpty(),
        answerMessageId = answerId,
        answerMessageOrder = recorder.findAnswerMessageOrder(answerId),
    )
}
