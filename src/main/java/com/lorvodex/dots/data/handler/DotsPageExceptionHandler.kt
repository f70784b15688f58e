/*
 * Turns exception data from the chat agent into visible changes in the conversation's message
 * list. handleData takes a snapshot of the messages and logs the last non-hint message. It then
 * passes the cause to one of four private handlers, and any other cause does nothing. Every
 * handler uses the context stored by onBind, so onBind must run before handleData. Send failures
 * either mark input elements as failed and remove the round's recorded answers, or add a new error
 * message. Regenerate failures and stream timeouts either turn the latest AI message into an error
 * message or set its showError flag.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsExceptionData
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.util.dotsLogger
import java.util.UUID

class DotsPageExceptionHandler :
    ChatAgentDataHandler<DotsExceptionData>() {

    /**
     * This is lateinit, so it must be set by onBind before handleData or any handler reads it.
     * Otherwise the read throws.
     */
    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    override suspend fun handleData(
        data: DotsExceptionData,
        byRestoreCache: Boolean,
    ) {
        // This snapshot is only used for the log line below. It skips hint messages, so a trailing
        // hint does not hide the real last message.
        val messages = dotsContext.messageManager.getSnapshot()
        val lastMessage = messages.findLast { it !is DotsHintMessage }
        // This is null when the last non-hint message is not an AI message. The log then falls
        // back to the message's class simple name, or to an empty string when there is no message
        // at all.
        val lastAiMessage = lastMessage as? DotsAIMessage
        dotsLogger.w(
            "AioRealtimeGsbChain",
            "[ExceptionHandler] receive, cause=${data.cause}, exceptionId=${data.id}, byRestoreCache=$byRestoreCache, " +
                "lastMessage=${lastMessage?.id}:${lastAiMessage?.messageType ?: lastMessage?.javaClass?.simpleName ?: ""}, " +
                "lastReplyTo=${lastAiMessage?.replyTo.orEmpty()}",
        )
        // Any cause not listed here falls into the empty else branch, so the exception is only
        // logged.
        when (data.cause) {
            DotsExceptionData.Cause.USER_INPUT_SEND_FAILED -> handleUserInputSendFailed(data.id)
            DotsExceptionData.Cause.INTERACT_SEND_FAILED -> handleInteractSendFailed(data.id)
            DotsExceptionData.Cause.REGENERATE_FAILED -> handleRegenerateFailed()
            DotsExceptionData.Cause.STREAM_TIMEOUT -> handleStreamTimeout()
            else -> {}
        }
    }

    private suspend fun handleUserInputSendFailed(messageId: String) {
        // If the id is missing or belongs to a message that is not an input message, no status
        // changes. The round's answers are still cleared below.
        val inputMessage = dotsContext.messageManager.getSnapshot().findById(messageId) as? DotsInputMessage
        if (inputMessage != null) {
            dotsContext.messageManager.updateMessage(
                id = inputMessage.id,
                mode = MessageWriteMode.Immediately,
            ) {
                // Loops over the indices from copyElements(). For each input element, transformAt
                // sets that element's status to FAILED and returns the same instance.
                copyElements().forEachIndexed { index, element ->
                    if (element is DotsInputElement) {
                        transformAt(index) {
                            val oldInputElement = it as DotsInputElement
                            oldInputElement.status = DotsInputElement.Status.FAILED
                            oldInputElement
                        }
                    }
                }
            }
        }
        // The failed input's id is also used as the round key, so every answer recorded for that
        // round except the input itself is removed.
        clearAnswerOfRound(messageId)
    }

    /**
     * The id is a random UUID and replyTo points at the failed message, so this appends a separate
     * error bubble rather than changing an existing one.
     */
    private fun handleInteractSendFailed(messageId: String) {
        // also add error message
        val exceptionMessage = DotsAIMessage(
            id = UUID.randomUUID().toString(),
            replyTo = messageId,
            messageType = DotsMessageType.AI_ERROR.type,
            initialElements = listOf(
                DotsExceptionElement(
                    text = NETWORK_ERROR_TEXT,
                    retryButtonCanShow = true,
                )
            ),
            isStream = false,
        )
        dotsContext.messageManager.addMessage(exceptionMessage, MessageWriteMode.Immediately)
        // Records the error message under the round keyed by messageId, so a later
        // clearAnswerOfRound for that id can find and remove it.
        dotsContext.messageRecorder.recordMessage(messageId, exceptionMessage.id)
    }

    private fun handleRegenerateFailed() {
        // replace the last AI message in thinking stage with an error message
        val lastAiMessage = dotsContext.messageManager.getSnapshot().findLast { it is DotsAIMessage } as? DotsAIMessage
            ?: return
        // Only an AI message still in its thinking stage is replaced, either because of its type
        // or because it holds a thinking element. A finished answer is left unchanged.
        val needReplace = lastAiMessage.messageType == DotsMessageType.AI_THINKING.type ||
                lastAiMessage.elements.any { element -> element is DotsThinkingElement }
        if (!needReplace) {
            return
        }
        // Finalizes thinking tracking before the message with this id is replaced by an
        // element-less error message.
        dotsContext.reportThinkingTrackFinalize(lastAiMessage.id)
        // Keeps the id and replyTo but does not copy authenticToolTrackInfo, and writes in Stream
        // mode. replaceLastAiMessage differs on both points.
        dotsContext.messageManager.replaceMessage(
            id = lastAiMessage.id,
            newMessage = DotsAIMessage(
                id = lastAiMessage.id,
                replyTo = lastAiMessage.replyTo,
                messageType = DotsMessageType.AI_ERROR.type,
                initialElements = listOf(
                    DotsExceptionElement(
                        text = REGENERATE_FAILED_TEXT,
                        retryButtonCanShow = true,
                    )
                ),
                isStream = false,
            ),
            mode = MessageWriteMode.Stream,
        )
    }

    private suspend fun handleStreamTimeout() {
        val lastAiMessage = dotsContext.messageManager.getSnapshot().findLast { it is DotsAIMessage } as? DotsAIMessage
        if (lastAiMessage == null) {
            dotsLogger.w(
                "AioRealtimeGsbChain",
                "[ExceptionHandler] STREAM_TIMEOUT ignored: no AI message",
            )
            return
        }
        // Because && binds tighter than ||, a thinking element alone is enough. Without one, the
        // message needs adaptive thinking steps and a PROCESSING status together. For example,
        // steps with status ERROR give false.
        val isThinkingStage = lastAiMessage.elements.any { element -> element is DotsThinkingElement } ||
            lastAiMessage.hasAdaptiveThinkingSteps() &&
            lastAiMessage.adaptiveThinkingRuntimeStatus == DotsAdaptiveThinkingRuntimeStatus.PROCESSING
        dotsLogger.w(
            "AioRealtimeGsbChain",
            "[ExceptionHandler] STREAM_TIMEOUT target selected, messageId=${lastAiMessage.id}, messageType=${lastAiMessage.messageType}, " +
                "replyTo=${lastAiMessage.replyTo}, isThinkingStage=$isThinkingStage, showErrorBefore=${lastAiMessage.showError}",
        )
        if (isThinkingStage) {
            // Marks the whole round as ERROR in the coordinator. This returns the ids of the
            // messages it closed.
            val closedIds = dotsContext.getAdaptiveThinkingCoordinator()
                .markRoundTerminal(
                    replyTo = lastAiMessage.replyTo,
                    status = DotsAdaptiveThinkingRuntimeStatus.ERROR,
                )
            (closedIds + lastAiMessage.id).distinct().forEach { dotsContext.reportThinkingTrackFinalize(it) }
            replaceLastAiMessage(
                lastAiMessage,
                DotsMessageType.AI_ERROR,
                listOf(
                    DotsExceptionElement(
                        text = NETWORK_ERROR_TEXT,
                        retryButtonCanShow = true,
                    )
                )
            )
        } else {
            // A non-thinking answer keeps its content and only gets showError. The safe cast skips
            // messages that are not AI messages.
            dotsContext.messageManager.updateMessage(
                id = lastAiMessage.id,
                mode = MessageWriteMode.Stream,
            ) {
                (it as? DotsAIMessage)?.showError = true
            }
            // Only this branch reports the answer bubble as ended with ERROR. The thinking branch
            // finalizes thinking tracks instead.
            dotsContext.reportAnswerBubbleRequestResult(
                aiAnswerMessageId = lastAiMessage.id,
                endStatus = DotsAnswerEndStatus.ERROR,
            )
        }
        // Reads the message again after the write to log the state that resulted. This is null if
        // the id no longer matches an AI message.
        val lastMessageAfter = dotsContext.messageManager.getSnapshot().findById(lastAiMessage.id) as? DotsAIMessage
        dotsLogger.w(
            "AioRealtimeGsbChain",
            "[ExceptionHandler] STREAM_TIMEOUT applied, messageId=${lastAiMessage.id}, messageTypeAfter=${lastMessageAfter?.messageType}, " +
                "showErrorAfter=${lastMessageAfter?.showError}",
        )
    }

    /**
     * The message whose id equals roundId is kept. Every other recorded id is finalized, then
     * removed, and finally the round's record is cleared.
     */
    private fun clearAnswerOfRound(roundId: String) {
        val messageIds = dotsContext.messageRecorder.getMessageIds(roundId)
        messageIds.forEach { messageId ->
            if (messageId != roundId) {
                dotsContext.reportThinkingTrackFinalize(messageId)
                dotsContext.messageManager.removeMessage(messageId)
            }
        }
        dotsContext.messageRecorder.clearRoundMessages(roundId)
    }

    private fun replaceLastAiMessage(
        lastAiMessage: DotsAIMessage,
        messageType: DotsMessageType,
        elements: List<ChatAgentElement>,
    ) {
        // Keeps the id and replyTo so the error takes the old message's place in the list, and
        // writes in Immediately mode.
        dotsContext.messageManager.replaceMessage(
            id = lastAiMessage.id,
            newMessage = DotsAIMessage(
                id = lastAiMessage.id,
                replyTo = lastAiMessage.replyTo,
                messageType = messageType.type,
                initialElements = elements,
                isStream = false,
            ).also {
                // Carry over the tool track info of the replaced message.
                it.authenticToolTrackInfo = lastAiMessage.authenticToolTrackInfo
            },
            mode = MessageWriteMode.Immediately,
        )
    }

    companion object {
        private const val OFFLINE_LOAD_FAILED_TEXT = "加载失败"
        private const val NETWORK_ERROR_TEXT = "遇到点小问题，请稍后再试"
        private const val REGENERATE_FAILED_TEXT = "重新生成失败，请稍后重试"
    }

}
