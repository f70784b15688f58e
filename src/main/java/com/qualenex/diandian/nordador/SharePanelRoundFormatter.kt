/*
 * Joins all messages of a conversation round into one line, user messages before AI messages.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsConversationRound

object SharePanelRoundFormatter : (DotsConversationRound) -> CharSequence {
    override fun invoke(round: DotsConversationRound): CharSequence {
        // The cast lets both lists join as DotsMessage, and an empty round yields an empty string.
        return ((round.userMessages as List<DotsMessage>) + round.aiMessages).joinToString(
            prefix = "",
            postfix = "",
            separator = ", "
        ) { message ->
            "${message::class.simpleName}(${message.messageType}):${message.id}"
        }
    }
}
