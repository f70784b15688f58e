/*
 * Decides whether a send at a given time gets a timestamp first and, if so, formats it. The
 * message snapshot and the market-input flag come from the context, shouldInsertTimestamp decides,
 * and null means no timestamp is due.
 */
package com.lorvodex.dots.util

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsTimestampMessage

internal object DotsSendTimestampPolicy {
    fun formatSendTimestamp(context: ChatAgentContext, sendTime: Long): String? {
        if (!shouldInsertTimestamp(
                messages = context.messageManager.getSnapshot(),
                sendTime = sendTime,
                isFromMarketInput = context.entranceParams.isFromMarketInput
            )
        ) {
            return null
        }

        return DotsTimestampFormatter.formatTimestamp(sendTime)
    }

    /**
     * 向逆序消息里查找最近的 timestamp 消息；不存在或距本次发送已满 30 分钟时需要插入时间戳。
     */
    fun shouldInsertTimestamp(
        messages: List<ChatAgentMessageModel>,
        sendTime: Long,
        isFromMarketInput: Boolean
    ): Boolean {
        // From the market input, no timestamp is inserted until the list holds at least one
        // DotsInputMessage, so an empty list returns false.
        if (isFromMarketInput && messages.none { it is DotsInputMessage }) {
            return false
        }

        // Walks newest first, skipping timestamp messages whose timestamp string is not a positive
        // long, so the newest parseable one wins.
        val lastTimestamp = messages.asReversed()
            .asSequence()
            .filterIsInstance<DotsMessage>()
            .filter { it is DotsTimestampMessage }
            .mapNotNull { it.timestamp.toLongOrNull()?.takeIf { ts -> ts > 0L } }
            .firstOrNull()

        // The threshold is 1,800,000; last 1,000,000 and send 2,800,000 differ by exactly that, so
        // a timestamp is inserted.
        return lastTimestamp == null || (sendTime - lastTimestamp) >= 30 * 60 * 1000L
    }
}
