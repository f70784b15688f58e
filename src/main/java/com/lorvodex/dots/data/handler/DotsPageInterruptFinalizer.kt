/*
 * Closes out an AI message after an interrupt, through two extension functions on
 * ChatAgentContext. finalizeInterruptedAnswer marks the message finalized, captures a stream
 * snapshot during history recovery, and appends an engage bar when one applies. For a live
 * interrupt it can also report the INTERRUPTED status. finalizeInterruptedThinking marks the
 * thinking round cancelled and reports a finalize event for each affected message id.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.data.model.DotsInterruptData
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.engagebar.shouldAttachEngageBar
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsRecoveredStreamSnapshot
import com.lorvodex.dots.track.DotsAnswerEndStatus

internal fun ChatAgentContext.finalizeInterruptedAnswer(
    message: DotsAIMessage,
    data: DotsInterruptData,
    shouldReportResult: Boolean = true,
) {
    // History recovery writes immediately; a live interrupt goes through the stream write mode.
    h().T(
        message.getId(),
        if (data.isHistoryRecovery()) MessageWriteMode.Immediately else MessageWriteMode.Stream,
    ) { model ->
        val dotsMessage = model as? DotsAIMessage ?: return@T
        f()
        b {
            dotsMessage.setFinalized(true)
            // The snapshot is taken from the full element list only when recovering history.
            if (data.isHistoryRecovery()) {
                dotsMessage.setRecoveredStreamSnapshot(
                    DotsRecoveredStreamSnapshot.capture(dotsMessage.getFullElements())
                )
            }
        }
        if (shouldAttachEngageBar(dotsMessage.getMessageType(), dotsMessage.getBubbleType(), dotsMessage.getMessageParams())) {
            // An engage bar is added only if the last item in g() is not already a
            // DotsInteractionElement, so repeated finalizing does not stack bars. A null
            // messageParams gives null functions and isCollected false.
            val hasTail = g().lastOrNull() is DotsInteractionElement
            if (!hasTail) {
                a(
                    DotsInteractionElement(
                        engageBarFunListData = dotsMessage.messageParams?.engageBarFunctions,
                        isCollected = dotsMessage.messageParams?.isCollected ?: false,
                    )
                )
            }
        }
    }
    // Reporting is skipped for history recovery, or when the caller passes shouldReportResult =
    // false.
    if (!data.isHistoryRecovery() && shouldReportResult) {
        reportAnswerBubbleRequestResult(message.getId(), DotsAnswerEndStatus.INTERRUPTED)
    }
}

internal fun ChatAgentContext.finalizeInterruptedThinking(
    message: DotsAIMessage,
    data: DotsInterruptData,
) {
    val reportMessageIds = getAdaptiveThinkingCoordinator()
        .markRoundTerminal(
            replyTo = message.getReplyTo(),
            status = DotsAdaptiveThinkingRuntimeStatus.CANCELLED,
        )
    // The message's own id is merged with the ids markRoundTerminal returned, and distinct drops
    // duplicates. Example: [a, b] plus b reports a and b once each.
    if (!data.isHistoryRecovery()) {
        (reportMessageIds + message.getId()).distinct().forEach { messageId ->
            reportThinkingTrackFinalize(
                messageId = messageId,
            )
        }
    }
}
