/*
 * Turns chat stream lifecycle callbacks into tracking events sent through an IDotsTrackHelper, and
 * keeps per-round and per-message tracking state in the shared DotsTrackRecorder: start times,
 * thinking states, tool info and thinking types. A thinking segment opens in
 * onThinkingContentFrame and closes there when the tracking key changes, or in onThinkingFinalize.
 * An answer print opens in onAnswerPrintStart, which stores a start time, and onAnswerPrintEnd
 * removes that time to report the duration. onAttach must run before onThinkingFinalize,
 * onAnswerPrintStart or onAnswerPrintEnd, because those read the lateinit context.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.component.track.DotsContentGenMode
import com.lorvodex.dots.component.track.DotsTrackRecorder
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.component.track.ThinkingTrackState
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRenderProjector
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsPrintStatus
import com.lorvodex.dots.track.DotsThinkingEndType
import com.lorvodex.dots.track.DotsThinkingType
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.dots.track.IDotsTrackHelper

class DotsRebekaTrackService(
    sessionId: String,
    private val trackRecorder: DotsTrackRecorder
) : ChatAgentConsumerService, DotsStreamLifecycleService {

    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var context: ChatAgentContext

    /**
     * Code in the same module can replace this helper; by default it is built with FULL page
     * status and the constructor session id.
     */
    var trackHelper: IDotsTrackHelper= DotsTrackHelper(
        DotsPageStatus.FULL,
        "",
        sessionId,
        null
    )
        internal set

    override fun onAttach(context: ChatAgentContext) {
        this.context = context
    }

    override fun onDetach() {}

    internal fun onInputSendSuccess(
        info: InputElementTrackInfo,
        imageType: String,
        interactionType: String
    ) {
        // An empty interactionType adds a voice-input event before the send-success event.
        if(interactionType.isEmpty()){
            trackHelper.trackVoiceInput(info.messageId)
        }
        trackHelper.trackInputMessageSendSuccess(info, imageType, interactionType)
    }

    internal fun onRoundFirstAiMessage(roundId: String, messageType: String) {
        // Only the first AI message type recorded for a round sets its content generation mode,
        // and later calls leave it as it is.
        trackRecorder.putContentGenModeIfAbsent(roundId, DotsContentGenMode.fromType(messageType))
    }

    internal fun onThinkingContentFrame(
        aiMsgId: String,
        roundId: String,
        answerMessageOrder: Int,
        thinkingContent: String,
        trackingKey: String,
        authenticToolDetected: Boolean
    ) {
        val existingState = trackRecorder.getThinkingTrackState(aiMsgId)
        // A new segment starts only for non-empty content whose tracking key differs from the
        // stored one. With no stored state, the null key always differs. Repeated frames that
        // carry the same key emit nothing.
        if (
            thinkingContent.isNotEmpty() &&
            existingState?.trackingKey != trackingKey
        ) {
            // The previous segment is reported as ended with the NORMAL end type before the next
            // one starts.
            if (existingState != null) {
                reportThinkingStateEnd(roundId, answerMessageOrder, existingState)
            }

            // Numbers segments per message: the first frame gives order 1, and each later key
            // change adds 1.
            val newOrder = (existingState?.order ?: 0) + 1
            val newState = ThinkingTrackState(
                text = thinkingContent,
                order = newOrder,
                startMs = System.currentTimeMillis(),
                isThinking = authenticToolDetected,
                authenticToolTrackInfo = trackRecorder.getRoundToolTrackInfo(roundId),
                trackingKey = trackingKey
            )

            trackHelper.trackGenerationRequest(
                roundId,
                answerMessageOrder,
                thinkingContent,
                newState.order,
                trackRecorder.getRoundContentGenMode(roundId)?.toLocal(),
                newState.authenticToolTrackInfo,
                authenticToolDetected
            )

            // Replaces the stored state, so the next frame is compared against the new key.
            trackRecorder.putThinkingTrackState(aiMsgId, newState)
        }
    }

    override fun onThinkingFinalize(aiMsgId: String, thinkingEndType: DotsThinkingEndType) {
        if (aiMsgId.isEmpty()) return
        // If the round cannot be found, the method returns before removing the thinking state, so
        // that state stays in the recorder.
        val roundId = context.getMessageRecorder().findRoundId(aiMsgId) ?: return
        val answerMessageOrder = context.getMessageRecorder().findAnswerMessageOrder(aiMsgId)
        // Removing the state means a second finalize for the same message finds nothing and
        // reports nothing.
        val state = trackRecorder.removeThinkingTrackState(aiMsgId) ?: return
        reportThinkingStateEnd(roundId, answerMessageOrder, state, thinkingEndType)
    }

    private fun reportThinkingStateEnd(
        roundId: String,
        answerMessageOrder: Int,
        state: ThinkingTrackState,
        thinkingType: DotsThinkingEndType = DotsThinkingEndType.NORMAL
    ) {
        trackHelper.trackGenerationEnd(
            roundId,
            answerMessageOrder,
            state.text,
            state.order,
            elapsedDuration(state.startMs),
            trackRecorder.getRoundContentGenMode(roundId)?.toLocal(),
            state.authenticToolTrackInfo,
            state.isThinking,
            thinkingType
        )
    }

    internal fun onAnswerPrintStart(
        roundId: String,
        answerMessageId: String,
        order: Int,
        messageType: String
    ) {
        val answerToolTrackInfo = trackRecorder.bindAnswerToolTrackInfo(roundId, answerMessageId)
        // The bound tool info is also set on the message in the current snapshot when that message
        // is a DotsAIMessage.
        findMessage(answerMessageId)?.authenticToolTrackInfo = answerToolTrackInfo
        // The start time is kept under both the plain and the async key of the answer.
        val start = System.currentTimeMillis()
        trackRecorder.putAiStartTime(answerMessageId, start)
        // onAnswerPrintEnd removes only the key that matches its async flag, so one print start
        // can serve one plain end and one async end.
        trackRecorder.putAiStartTime("${answerMessageId}_async", start)
        trackHelper.trackGenerationStart(
            roundId,
            answerMessageId,
            order,
            com.lorvodex.dots.track.DotsContentGenMode.fromMessageType(messageType),
            answerToolTrackInfo,
            trackRecorder.getAnswerThinkingType(answerMessageId) ?: DotsThinkingType.NO_THINKING
        )
    }

    override fun onAnswerPrintEnd(answerMessageId: String, endStatus: DotsAnswerEndStatus, async: Boolean) {
        val roundId = context.getMessageRecorder().findRoundId(answerMessageId) ?: return
        val answerMessageOrder = context.getMessageRecorder().findAnswerMessageOrder(answerMessageId)
        val record = findMessage(answerMessageId) ?: return
        val type = record.messageType
        // Only answer, single-answer and planning messages report a print end. Other types return
        // before the start time is removed.
        if (
            type != DotsMessageType.AI_ANSWER.type &&
            type != DotsMessageType.AI_ANSWER_SINGLE.type &&
            type != DotsMessageType.AI_PLANNING.type
        ) {
            return
        }

        val key = if (async) "${answerMessageId}_async" else answerMessageId
        // With no stored start time, because the print never started or was already reported,
        // nothing is sent. Removing the time means each key reports at most once.
        val start = trackRecorder.removeAiStartTime(key) ?: return
        val printState = when (endStatus) {
            DotsAnswerEndStatus.NORMAL -> DotsPrintStatus.NORMAL
            DotsAnswerEndStatus.INTERRUPTED -> DotsPrintStatus.USER_MANUAL_INTERRUPTED
            DotsAnswerEndStatus.ERROR -> DotsPrintStatus.NETWORK_ABNORMAL_INTERRUPTED
            // The AUDIT status maps to one of two print statuses depending on whether the end is
            // async.
            DotsAnswerEndStatus.AUDIT -> if (async) {
                DotsPrintStatus.TNS_ABNORMAL_INTERRUPTED_RESPONSE_ENDED_WITHDRAWN
            } else {
                DotsPrintStatus.TNS_ABNORMAL_INTERRUPTED
            }
        }
        val duration = elapsedDuration(start)
        trackHelper.trackPrintStart(
            roundId,
            answerMessageId,
            answerMessageOrder,
            record.bubbleType,
            printState,
            duration,
            com.lorvodex.dots.track.DotsContentGenMode.fromMessageType(record.messageType),
            trackRecorder.getAnswerToolTrackInfo(answerMessageId),
            trackRecorder.getAnswerThinkingType(answerMessageId) ?: DotsThinkingType.NO_THINKING
        )
    }

    override fun onAuthenticToolObserved(roundId: String, type: DotsAuthenticToolType) {
        // Tool info created here is read later by thinking frames and answer binding through the
        // round id.
        trackRecorder.createToolTrackInfo(roundId, type)
    }

    override fun onAnswerThinkingTypeResolved(answerMessageId: String, thinkingMessageIds: List<String>) {
        trackRecorder.bindAnswerThinkingType(answerMessageId, thinkingMessageIds)
    }

    override fun onAdaptiveThinkingSkipped(thinkingMessageId: String) {
        trackRecorder.removeThinkingType(thinkingMessageId)
    }

    override fun onAdaptiveFrameCommitted(message: DotsAIMessage) {
        // Records a thinking type only while an activated adaptive chain is PROCESSING. A long
        // upgrade gives LONG_THINKING, and otherwise SHORT_THINKING.
        if (!message.hasActivatedAdaptiveThinkingChain()) return
        if (message.adaptiveThinkingRuntimeStatus != DotsAdaptiveThinkingRuntimeStatus.PROCESSING) return
        trackRecorder.updateAdaptiveThinkingType(
            message.id,
            if (message.adaptiveThinkingLongUpgraded) {
                DotsThinkingType.LONG_THINKING
            } else {
                DotsThinkingType.SHORT_THINKING
            }
        )
        syncAuthenticToolProjection(message)
    }

    override fun onNewAttempt(roundId: String) {
        // Drops the round's tool info, so a new attempt does not carry over tool info from the
        // previous one.
        trackRecorder.removeRoundToolTrackInfo(roundId)
    }

    private fun syncAuthenticToolProjection(message: DotsAIMessage) {
        // Only thinking messages get their tool info projected.
        if (message.messageType != DotsMessageType.AI_THINKING.type) return
        val roundToolTrackInfo = trackRecorder.getRoundToolTrackInfo(message.replyTo)
        // The message's replyTo is used as the round id. When the round's tool info has
        // ifAuthenticToolcall == 1 and the projector selects RN_BUBBLE, a new HEAVYWEIGHT tool
        // info is created for the round. Otherwise the round's existing info is used.
        val trackInfo = if (
            roundToolTrackInfo.ifAuthenticToolcall == 1 &&
            DotsAdaptiveThinkingRenderProjector.project(message)?.mode ==
            DotsAdaptiveThinkingRenderProjector.Mode.RN_BUBBLE
        ) {
            trackRecorder.createToolTrackInfo(message.replyTo, DotsAuthenticToolType.HEAVYWEIGHT)
        } else {
            roundToolTrackInfo
        }
        message.authenticToolTrackInfo = trackInfo
    }

    /**
     * Start 1000 and now 1500 gives 500. A clock that moved backwards gives a negative value,
     * which is clamped to 0, and a huge gap is clamped to Int.MAX_VALUE.
     */
    private fun elapsedDuration(startMs: Long): Int {
        return (System.currentTimeMillis() - startMs)
            .coerceIn(0L, Int.MAX_VALUE.toLong())
            .toInt()
    }

    private fun findMessage(messageId: String): DotsAIMessage? {
        // Looks the id up in the current message snapshot. A missing id or a message that is not a
        // DotsAIMessage gives null.
        return context.messageManager.getSnapshot().findById(messageId) as? DotsAIMessage
    }
}
