/*
 * Helpers that manage one chat round's messages through the context's messageManager. A round gets
 * a streaming thinking placeholder whose id is the round id plus "-thinking". That placeholder is
 * later either removed or replaced in place by an error message. Input elements can have their
 * status set directly on a message or through a stream update. Removal also reads the
 * messageRecorder to find related ids, then drops the removed ids from it.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageType

internal const val DOTS_HANDLER_NETWORK_ERROR_TEXT = "遇到点小问题，请稍后再试"

/**
 * Changes the status on the message's own elements directly, without a messageManager update.
 */
internal fun DotsInputMessage.updateInputStatus(status: DotsInputElement.Status) {
    inputElements.forEach { it.status = status }
}

internal fun ChatAgentContext.markInputStatus(
    messageId: String,
    status: DotsInputElement.Status
) {
    // Walks a copy of the stored message's elements and writes each input element back at the same
    // index through transformAt; other elements are left unchanged.
    messageManager.updateMessage(messageId, MessageWriteMode.Stream, "input_status") {
        copyElements().forEachIndexed { index, element ->
            if (element !is DotsInputElement) return@forEachIndexed
            transformAt(index) { current ->
                (current as DotsInputElement).also { inputElement ->
                    inputElement.status = status
                }
            }
        }
    }
}

/**
 * Removes the thinking messages belonging to [roundId] or to the round it was recorded under,
 * and forgets their ids in the message recorder. Returns the number of removed messages.
 */
internal fun ChatAgentContext.removeThinkingPlaceholder(roundId: String): Int {
    // An empty round id matches nothing, so nothing is removed and 0 is returned.
    if (roundId.isEmpty()) return 0
    // Holds roundId plus the round the recorder files it under, if any: for message id "m1"
    // recorded under round "r1" the set is {"m1", "r1"}. The linked set keeps the id only once
    // when both are equal.
    val relatedRoundIds = linkedSetOf(roundId).apply {
        messageRecorder.findRoundId(roundId)?.let(::add)
    }
    val relatedMessageIds = relatedRoundIds
        .flatMap { messageRecorder.getMessageIds(it) }
        .toSet()
    val thinkingMessageIds = relatedRoundIds
        .map { it.toThinkingMessageId() }
        .toSet()
    val removedMessageIds = linkedSetOf<String>()
    val removedCount = messageManager.removeMessages("remove_thinking") { message ->
        val dotsMessage = message as? DotsAIMessage ?: return@removeMessages false
        val removed = dotsMessage.messageType == DotsMessageType.AI_THINKING.type &&
            (dotsMessage.id in thinkingMessageIds ||
                dotsMessage.id in relatedMessageIds ||
                dotsMessage.replyTo in relatedRoundIds ||
                messageRecorder.findRoundId(dotsMessage.id)?.let(relatedRoundIds::contains) == true)
        if (removed) {
            removedMessageIds += dotsMessage.id
        }
        removed
    }
    // Recorder entries are removed only after the pass, so the findRoundId lookups inside the
    // predicate still see them.
    removedMessageIds.forEach(messageRecorder::removeMessageId)
    return removedCount
}

internal fun ChatAgentContext.replaceThinkingWithError(
    roundId: String,
    text: String,
    canRetry: Boolean,
    messageType: String = DotsMessageType.AI_ERROR.type
) {
    // Uses the placeholder's id ("r1" becomes "r1-thinking"), so the error message takes the
    // thinking message's place.
    val thinkingMessageId = roundId.toThinkingMessageId()
    val errorMessage = DotsAIMessage(
        id = thinkingMessageId,
        replyTo = roundId,
        messageType = messageType,
        initialElements = listOf(DotsExceptionElement(text, canRetry)),
        isStream = false
    )
    // If no message with that id exists, replaceMessage returns false and the error is appended
    // instead.
    if (!messageManager.replaceMessage(errorMessage.id, errorMessage, MessageWriteMode.Stream)) {
        messageManager.addMessage(errorMessage, MessageWriteMode.Stream)
    }
}

internal fun String.toThinkingMessageId(): String = "$this-thinking"

internal fun String.toThinkingMessage(): DotsAIMessage {
    return DotsAIMessage(
        id = toThinkingMessageId(),
        replyTo = this,
        messageType = DotsMessageType.AI_THINKING.type,
        initialElements = listOf(DotsThinkingElement()),
        isStream = true
    )
}
