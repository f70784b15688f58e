/*
 * Turns an audit stream event into one non-streaming AI_AUDIT message that takes the place of the
 * AI messages of the same round. Both public entry points first build the audit elements, which
 * fall back to a single refusal element. They then collect the round's messages by replyTo and
 * collapse them into one anchor message. The async path records replyTo in
 * context.asyncAuditedReplyTos, writes Immediately, and drops the event when no round messages
 * exist. The sync path uses the caller's write mode and otherwise converts the latest thinking
 * message or appends a new one. Tracking reports are always issued before the message list is
 * changed.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.stream.DotsStreamAgentAuditData
import com.lorvodex.dots.manager.asyncAuditedReplyTos
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.util.dotsLogger

/**
 * 审核消息消费者，负责审核（AI_AUDIT）消息的统一构建与写入。
 */
object DotsAuditConsumer {
    private const val TAG = "DotsAuditConsumer"

    /**
     * Fixed text used as the sole element whenever the audit payload is null or processes into no
     * elements.
     */
    private const val SAFETY_REFUSAL_TEXT = "这个问题我暂时没办法回答，换个话题吧～"

    private fun buildAuditBlockElements(
        payload: DotsContentPayload?,
        msgId: String,
        replyTo: String
    ): List<DotsElement> {
        if (payload == null) {
            return listOf(
                DotsExceptionElement(
                    SAFETY_REFUSAL_TEXT,
                    false
                )
            )
        }
        // A new processor is created per call and bound to this msgId and replyTo, so stream state
        // is not carried between audit events; processData output is passed through
        // postProcessElements before use.
        val processor = DotsDataProcessor()
        processor.bindStreamContext(msgId, replyTo)
        val elements = processor.postProcessElements(processor.processData(payload))
        // An empty result is replaced by the refusal element, so the audit message always carries
        // at least one element.
        return if (elements.isEmpty()) {
            listOf(
                DotsExceptionElement(
                    SAFETY_REFUSAL_TEXT,
                    false
                )
            )
        } else {
            elements
        }
    }

    /** 查找同一轮（replyTo 相同）的所有 AI 消息。 */
    private fun findRoundAiMessages(
        context: ChatAgentContext,
        replyTo: String
    ): List<DotsAIMessage> {
        // An empty replyTo yields no messages, rather than matching every AI message whose replyTo
        // is also empty.
        if (replyTo.isEmpty()) return emptyList()
        // Results keep snapshot order, which mergeRoundIntoAudit relies on when it falls back to
        // the last message; the filter already checks the type, and filterIsInstance only narrows
        // it.
        return context.messageManager.getSnapshot()
            .filter { it is DotsAIMessage && it.replyTo == replyTo }
            .filterIsInstance<DotsAIMessage>()
    }

    /**
     * 合并审核 blocks 到现有 round 消息集合：
     * - 保留一条消息作为锚点（优先 msgId 匹配的），原地替换为 AI_AUDIT 类型（保持消息在列表中的位置）
     * - 移除其余 round 消息
     */
    private fun mergeRoundIntoAudit(
        context: ChatAgentContext,
        data: DotsStreamAgentAuditData,
        roundAiMessages: List<DotsAIMessage>,
        replacementElements: List<DotsElement>,
        mode: MessageWriteMode
    ) {
        // Precondition: the list is non-empty, since last() throws otherwise, and both callers
        // check this. For example, with round messages [a, b, c], msgId "b" anchors b, while msgId
        // "x" anchors c.
        val anchor = roundAiMessages.find { it.id == data.msgId } ?: roundAiMessages.last()
        // Thinking tracks of the messages about to be removed are finalized here, before the batch
        // removes them.
        roundAiMessages.forEach {
            if (it.id != anchor.id) {
                context.reportThinkingTrackFinalize(it.id)
            }
        }
        // The anchor's bubble is reported as ended with AUDIT status, flagged with whether the
        // action was async.
        context.reportAnswerBubbleRequestResult(
            anchor.id,
            DotsAnswerEndStatus.AUDIT,
            data.isAsyncAction
        )
        context.reportThinkingTrackFinalize(anchor.id)

        // Removals and the replacement run inside one batchModify block, so the round collapses
        // into the anchor as a single modification.
        context.messageManager.batchModify {
            for (msg in roundAiMessages) {
                if (msg.id != anchor.id) {
                    removeMessage(msg.id)
                }
            }

            // Replacing in place keeps the anchor's id, replyTo and position in the list;
            // authenticToolTrackInfo is copied over so tracking survives the type change.
            replaceMessage(
                anchor.id,
                DotsAIMessage(
                    id = anchor.id,
                    replyTo = anchor.replyTo,
                    messageType = DotsMessageType.AI_AUDIT.type,
                    initialElements = replacementElements,
                    isStream = false,
                    isAsyncMsg = data.isAsyncAction
                ).also { it.authenticToolTrackInfo = anchor.authenticToolTrackInfo },
                mode
            )
        }
    }

    /**
     * Entry point for an audit flagged as asynchronous, which is written with
     * MessageWriteMode.Immediately.
     */
    fun consumeAsyncBlock(
        context: ChatAgentContext,
        data: DotsStreamAgentAuditData
    ) {
        // The replyTo is recorded even when the merge below is skipped for lack of messages; an
        // empty replyTo is never recorded.
        if (data.replyTo.isNotEmpty()) {
            context.asyncAuditedReplyTos.add(data.replyTo)
        }
        val roundAiMessages = findRoundAiMessages(context, data.replyTo)
        // With no round messages there is nothing to replace, so the event is only logged, and no
        // new message is added, unlike consumeSyncBlock.
        if (roundAiMessages.isEmpty()) {
            dotsLogger.w(
                TAG,
                "consumeAsyncBlock: no round AI messages, skip audit merge, " +
                    "msgId=${data.msgId}, replyTo=${data.replyTo}"
            )
            return
        }
        val elements = buildAuditBlockElements(data.payload, data.msgId, data.replyTo)
        mergeRoundIntoAudit(
            context = context,
            data = data,
            roundAiMessages = roundAiMessages,
            replacementElements = elements,
            mode = MessageWriteMode.Immediately
        )
    }

    /**
     * Elements are built before the round lookup, so the fallback receives the same elements as
     * the merge.
     */
    fun consumeSyncBlock(
        context: ChatAgentContext,
        data: DotsStreamAgentAuditData,
        mode: MessageWriteMode
    ) {
        val elements = buildAuditBlockElements(data.payload, data.msgId, data.replyTo)
        val roundAiMessages = findRoundAiMessages(context, data.replyTo)

        if (roundAiMessages.isNotEmpty()) {
            mergeRoundIntoAudit(
                context = context,
                data = data,
                roundAiMessages = roundAiMessages,
                replacementElements = elements,
                mode = mode
            )
        } else {
            handleNoRoundAiMessagesFallback(context, data, elements, mode)
        }
    }

    /**
     * Reached only when no AI message carries data.replyTo, including the case where replyTo is
     * empty.
     */
    private fun handleNoRoundAiMessagesFallback(
        context: ChatAgentContext,
        data: DotsStreamAgentAuditData,
        elements: List<DotsElement>,
        mode: MessageWriteMode
    ) {
        // Hint messages are skipped, so the candidate is the newest non-hint message.
        val lastMessage = context.messageManager.getSnapshot()
            .lastOrNull { it !is DotsHintMessage }

        val lastAiMessage = lastMessage as? DotsAIMessage

        // Only an AI message of AI_THINKING type is converted in place, keeping its own id and
        // replyTo rather than those from data.
        if (lastAiMessage != null &&
            lastAiMessage.messageType == DotsMessageType.AI_THINKING.type
        ) {
            context.reportThinkingTrackFinalize(lastAiMessage.id)
            context.messageManager.replaceMessage(
                lastAiMessage.id,
                DotsAIMessage(
                    id = lastAiMessage.id,
                    replyTo = lastAiMessage.replyTo,
                    messageType = DotsMessageType.AI_AUDIT.type,
                    initialElements = elements,
                    isStream = false,
                    isAsyncMsg = data.isAsyncAction
                ).also { it.authenticToolTrackInfo = lastAiMessage.authenticToolTrackInfo },
                mode
            )
        } else {
            // Any other case appends a new audit message using data.msgId and data.replyTo.
            context.messageManager.addMessage(
                DotsAIMessage(
                    id = data.msgId,
                    replyTo = data.replyTo,
                    messageType = DotsMessageType.AI_AUDIT.type,
                    initialElements = elements,
                    isStream = false,
                    isAsyncMsg = data.isAsyncAction
                ),
                mode
            )
        }
    }
}
