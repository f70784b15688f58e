/*
 * Converts history messages into display messages and records, for each resulting AI message, the
 * session id of its source history record plus the caller's answer id. Entries are keyed weakly by
 * message object, so they lapse once the message is collected, and both reads and writes lock on
 * the same map.
 */
package com.lorvodex.dots.data

import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import java.util.WeakHashMap

/**
 * 记录由历史消息转换出的 AI 消息对应的会话与搜索标识，按消息弱引用保存。
 */
internal object DotsAnswerReportIdentityRegistry {
    data class Identity(val sessionId: String, val searchId: String)

    private val identities: WeakHashMap<DotsMessage, Identity> = WeakHashMap()

    fun identityOf(message: DotsMessage?): Identity? {
        synchronized(identities) { return identities[message] }
    }

    fun toMessageList(historyMessages: List<DotsHistoryMessage>, answerId: String? = null): List<DotsMessage> {
        val renderedMessages = DotsDataProcessor.toMessageList(historyMessages)
        // associateBy keeps the last history record when msgIds repeat, and the values are whole
        // records, not session ids.
        val sessionIdByMessageId = historyMessages.associateBy { it.msgId }
        synchronized(identities) {
            // Each AI message is stored with an empty session id when no record matches its id,
            // and with an empty search id when answerId is null; converting again overwrites the
            // old entry.
            renderedMessages.filterIsInstance<DotsAIMessage>().forEach { aiMessage ->
                identities[aiMessage] = Identity(sessionIdByMessageId[aiMessage.id]?.sessionId.orEmpty(), answerId.orEmpty())
            }
        }
        return renderedMessages
    }
}
