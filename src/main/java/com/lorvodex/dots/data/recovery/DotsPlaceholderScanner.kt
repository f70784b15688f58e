/*
 * Picks the last history message whose first payload is a placeholder and returns its ids as a
 * DotsPlaceholderRound, or null if there is none.
 */
package com.lorvodex.dots.data.recovery

import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.entities.history.DotsHistoryResponse

object DotsPlaceholderScanner {

    private const val KEY_REQUEST_ID = "request_id"

    fun isPlaceholder(message: DotsHistoryMessage): Boolean {
        val firstPayload = message.msgInfo.payloads.firstOrNull() ?: return false
        return firstPayload.contentPayloadType == DotsContentPayloadType.PLACEHOLDER
    }

    fun scan(response: DotsHistoryResponse): DotsPlaceholderRound? {
        return scan(response.messages)
    }

    fun scan(messages: List<DotsHistoryMessage>): DotsPlaceholderRound? {
        // lastOrNull searches from the end, so when two messages are placeholders, the one nearer
        // the end of the list is returned.
        val last = messages.lastOrNull { isPlaceholder(it) } ?: return null
        return DotsPlaceholderRound(last.msgId, last.replyTo, extractRequestId(last))
    }

    private fun extractRequestId(message: DotsHistoryMessage): String {
        // A request_id that is missing or is not a String becomes an empty string, not null.
        return (message.msgInfo.extra[KEY_REQUEST_ID] as? String).orEmpty()
    }
}
