/*
 * Extends the base page stream handler with a source panel handler and two owner callbacks. The
 * source panel handler is bound, fed and released alongside the base handler, so it sees the same
 * stream frames in the same order. Audit, error and finish events all end a round the same way:
 * report to DotsStreamAPMImpl, tell the owner the first bubble round is over, then mark the stream
 * finished in the status manager. Print start and thinking frames go to the context extensions
 * first, and print start then notifies the owner.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.apm.DotsStreamAPMImpl
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.manager.statusManager
import com.lorvodex.dots.manager.onAnswerPrintStart
import com.lorvodex.dots.manager.onRoundFirstAiMessage
import com.lorvodex.dots.manager.onThinkingContentFrame

class RebekaDotsPageStreamDataHandler(
    private val onFirstAnswerBubble: (String, String) -> Unit,
    private val onFirstBubbleRoundFinished: (String) -> Unit,
) : DotsPageStreamDataHandler() {
    private val sourcePanelReadyHandler = DotsSourcePanelReadyHandler()

    override fun onBind(context: ChatAgentContext) {
        super.onBind(context)
        // Bound after the base bind and released before the base release, so its lifetime sits
        // inside the base handler's.
        sourcePanelReadyHandler.onBind(dotsContext)
    }

    override fun onRelease(context: ChatAgentContext) {
        sourcePanelReadyHandler.onRelease()
        super.onRelease(context)
    }

    override suspend fun handleData(data: DotsStreamAgentData, isLast: Boolean) {
        super.handleData(data, isLast)
        // Gets every frame, including the last, only after the base handler has processed it.
        sourcePanelReadyHandler.handleData(data, isLast)
        // Remove the thinking placeholder when the stream ends because it was suspended
        if (data is DotsStreamAgentEndData) {
            // Only the suspend finish reason removes the placeholder for the replied-to message;
            // any other end reason leaves it in place.
            if (data.finishReason == FINISH_REASON_SUSPEND) {
                dotsContext.removeThinkingPlaceholder(data.replyTo)
            }
        }
    }

    override fun onStreamAudit(uuid: String, source: String, auditType: String) {
        DotsStreamAPMImpl.reportAudit(uuid, source, auditType)
        // The owner is told the round is over before the status manager finishes the stream, the
        // same order used for errors and finish.
        onFirstBubbleRoundFinished(uuid)
        dotsContext.statusManager.finishStream(uuid)
    }

    override fun onStreamError(
        uuid: String,
        source: String,
        errorCode: String,
        errorMsg: String,
        map: Map<String, Any?>?,
    ) {
        DotsStreamAPMImpl.reportError(uuid, source, errorCode, errorMsg)
        onFirstBubbleRoundFinished(uuid)
        dotsContext.statusManager.finishStream(uuid)
    }

    override fun onStreamFinish(uuid: String, source: String, finishReason: String) {
        DotsStreamAPMImpl.reportFinish(uuid, source, finishReason)
        onFirstBubbleRoundFinished(uuid)
        dotsContext.statusManager.finishStream(uuid)
    }

    override fun onAnswerPrintStart(roundId: String, answerMessageId: String, index: Int, messageType: String) {
        dotsContext.onAnswerPrintStart(roundId, answerMessageId, index, messageType)
        // The owner hears about the answer bubble only after the context has handled the print
        // start, and gets the round ID and message type.
        onFirstAnswerBubble(roundId, messageType)
    }

    override fun onRoundFirstAiMessage(roundId: String, messageType: String) {
        dotsContext.onRoundFirstAiMessage(roundId, messageType)
    }

    override fun onFirstContent(uuid: String, msgId: String) {
        // Closes the APM record at first content; the stream's end is reported separately through
        // reportFinish.
        DotsStreamAPMImpl.finishStream(uuid, msgId)
    }

    override fun onThinkingContentFrame(
        aiMsgId: String,
        roundId: String,
        index: Int,
        thinkingContent: String,
        trackingKey: String,
        finished: Boolean,
    ) {
        dotsContext.onThinkingContentFrame(aiMsgId, roundId, index, thinkingContent, trackingKey, finished)
    }
    companion object {
        private const val FINISH_REASON_SUSPEND = "suspend"
    }
}
