/*
 * Closes out map-card streams for a chat round when it ends or is interrupted.
 * mapCardRoundMessages collects the round's AI messages, settlePendingMapCards either fails
 * pending map streams or strips loading map cards, and handleMapCardInterrupt settles the round
 * and then finalizes or delegates the interrupted message.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.DotsInterruptReason
import com.lorvodex.dots.data.model.DotsInterruptData
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.DotsTimestampElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.message.DotsAIMessage

internal fun ChatAgentContext.settlePendingMapCards(
    messageOrRoundId: String,
    interrupted: Boolean = false
) {
    // An empty id matches no round, so nothing is settled.
    if (messageOrRoundId.isEmpty()) return
    val roundMessages = mapCardRoundMessages(messageOrRoundId)
    // For a normal end, every RN element in the round is asked to fail its pending map stream, and
    // no message is rewritten.
    if (!interrupted) {
        roundMessages.forEach { message ->
            message.fullElements
                .filterIsInstance<DotsRNElement>()
                .forEach { element -> element.failPendingMapStream() }
        }
        return
    }

    val groupId = this.messageRecorder.findRoundId(messageOrRoundId) ?: messageOrRoundId
    val roundIds = roundMessages.mapTo(mutableSetOf()) { it.id }
    // Ids the recorder holds for the group but missing from the loaded round are also targeted,
    // without checking their elements.
    val orphanIds = this.messageRecorder.getMessageIds(groupId).filterNot { it in roundIds }
    // distinct keeps a message that is both loading and orphaned from being updated twice.
    val targetIds = (roundMessages.filter { message ->
        message.fullElements.any { it.isLoadingMapCard() }
    }.map { it.id } + orphanIds).distinct()

    targetIds.forEach { messageId ->
        h().updateMessage(messageId, MessageWriteMode.Stream) { messageModel ->
            if (messageModel is DotsAIMessage) {
                val newElements = g().filterNot { it.isLoadingMapCard() }
                l(newElements)
            }
        }
    }
}

internal fun ChatAgentContext.handleMapCardInterrupt(
    data: DotsInterruptData,
    interruptMessage: (DotsAIMessage) -> Unit
): Boolean {
    // Only a USER_INITIATIVE interrupt looks up a message, so any other reason settles the round
    // as a normal end and returns false.
    val isUserInitiated = data.reason == DotsInterruptReason.USER_INITIATIVE
    val message = if (isUserInitiated) mapCardInterruptMessage(data.id) else null
    // This is evaluated before settlePendingMapCards runs, so it reflects the elements as they
    // were when the interrupt arrived.
    val hasAnswer = message?.fullElements?.hasMapAnswerContent() == true
    settlePendingMapCards(data.id, interrupted = isUserInitiated)
    if (message == null) return false
    val hasThinking = message.elements.any { it is DotsThinkingElement } || message.hasAdaptiveThinkingSteps()
    // Finalizing happens only when the message has both thinking and answer content; otherwise the
    // caller's interruptMessage callback handles it.
    if (hasThinking && hasAnswer) {
        finalizeInterruptedThinking(this, message, data)
        finalizeInterruptedAnswer(this, message, data, false)
    } else {
        interruptMessage(message)
    }
    return true
}

// 返回本轮最后一条带有地图卡片流状态的消息。
internal fun ChatAgentContext.mapCardInterruptMessage(messageOrRoundId: String): DotsAIMessage? {
    // Reversing the list makes firstOrNull return the latest matching message in the round.
    return mapCardRoundMessages(messageOrRoundId)
        .asReversed()
        .firstOrNull { message ->
            message.fullElements.any { element ->
                element is DotsRNElement && element.mapStreamState != null
            }
        }
}

internal fun ChatAgentContext.mapCardRoundMessages(messageOrRoundId: String): List<DotsAIMessage> {
    if (messageOrRoundId.isEmpty()) return emptyList()
    val groupId = this.messageRecorder.findRoundId(messageOrRoundId) ?: messageOrRoundId
    // A message belongs to the round when it is the given id, replies to the group, or is recorded
    // under the same round id.
    return h().D()
        .k()
        .filterIsInstance<DotsAIMessage>()
        .filter { message ->
            message.id == messageOrRoundId ||
                message.replyTo == groupId ||
                this.messageRecorder.findRoundId(message.id) == groupId
        }
}

internal fun List<ChatAgentElement>.hasMapAnswerContent(): Boolean = any { element ->
    when (element) {
        is DotsThinkingElement -> false
        is DotsAdaptiveThinkingStepElement -> false
        is DotsInteractionElement -> false
        is DotsTimestampElement -> false
        is DotsRNElement -> {
            // An RN element counts as answer content when it has no stream status or has finished;
            // "loading" or any other status does not.
            val status = element.mapStreamState?.value?.status
            status == null || status == "finish"
        }
        is DotsMarkdownElement -> element.rawText.isNotBlank() || element.parsedText.isNotBlank()
        else -> true
    }
}

/**
 * Only RN elements whose stream status is exactly "loading" match.
 */
private fun ChatAgentElement.isLoadingMapCard(): Boolean =
    (this as? DotsRNElement)?.mapStreamState?.value?.status == "loading"
