/*
 * Turns a stream of agent frames into chat messages. handleData takes each frame, runs that type's
 * open before-hook, the handler's own logic and then its after-hook. Content chunks pass through a
 * DotsDataProcessor kept per replyTo. Each chunk either creates a new message or updates the
 * existing message with the same msgId, coordinated with the adaptive-thinking and post-answer
 * coordinators reached through the context. Mutable fields shared across frames decide the write
 * mode and when the previous answer is finalized: processors, display labels, lastSeenMsgId and
 * the replay and cache flags. A round start clears round state, end and error frames release the
 * round's processor, and source-panel code rewrites the data_ready query of source-header
 * deeplinks and notifies the RN module.
 */
package com.lorvodex.dots.data.handler

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.apm.DotsStreamAPMImpl
import com.lorvodex.dots.apm.render.DotsRenderAPMImpl
import com.lorvodex.dots.coordinator.DotsPostAnswerContentCoordinator
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingBoundaryPolicy
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.element.DOTS_TEMPLATE_SOURCE_HEADER
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsExceptionElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.engagebar.shouldAttachEngageBar
import com.lorvodex.dots.element.output.moveSourceHeaderToTop
import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.stream.DotsStreamAgentAuditData
import com.lorvodex.dots.entities.stream.DotsStreamAgentData
import com.lorvodex.dots.entities.stream.DotsStreamAgentDeltaData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEndData
import com.lorvodex.dots.entities.stream.DotsStreamAgentErrorData
import com.lorvodex.dots.entities.stream.DotsStreamAgentEventData
import com.lorvodex.dots.entities.stream.DotsStreamAgentReplayBoundarySignal
import com.lorvodex.dots.entities.stream.DotsStreamAgentSignalData
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartData
import com.lorvodex.dots.entities.stream.DotsStreamAgentStartSignal
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.manager.aiAnswerVersionManager
import com.lorvodex.dots.manager.apmSource
import com.lorvodex.dots.manager.asyncAuditedReplyTos
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.getPostAnswerContentCoordinator
import com.lorvodex.dots.manager.notifyAdaptiveFrameCommitted
import com.lorvodex.dots.manager.notifyAnswerThinkingTypeResolved
import com.lorvodex.dots.manager.notifyAuthenticToolObserved
import com.lorvodex.dots.manager.notifyNewAttempt
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhs.log.XHSLog
import java.util.Collections

/**
 * Open so a subclass can override shouldDropMessage, the host callbacks and the before/after
 * hooks, all of which are no-ops or false here; the stream logic itself stays private.
 */
open class DotsPageStreamDataHandler : ChatAgentDataHandler<DotsStreamAgentData>() {

    companion object {
        private const val TAG = "DotsPageStreamDataHandler"
        /**
         * Sole text of every error element made by buildNetworkErrorElement, for both standalone
         * and overlaid error bubbles.
         */
        private const val NETWORK_ERROR_TEXT = "遇到点小问题，请稍后再试"
        /**
         * Matched against a signal's event_key to trigger the flip-panel update, and also used as
         * the RN config key when the end frame finishes that update.
         */
        private const val EVENT_KEY_SOURCE_PANEL_DATA_READY = "source_panel_data_ready"

        private const val PAYLOAD_KEY_EVENT_DATA = "event_data"
        /**
         * Only signals with this exact name are forwarded to rnModule.setConfig; other signal
         * names can still reach the source-panel path through their event_key.
         */
        private const val SIGNAL_RN_NOTIFICATION = "rn-notification"
        private const val PAYLOAD_KEY_EVENT_KEY = "event_key"
        private const val PAYLOAD_KEY_CARD_ID = "card_id"
        private const val SOURCE_PANEL_LOG_TAG = "DotsSourcePanel"
        /**
         * Query parameter that appendDataReady removes and then appends again with the new boolean
         * value.
         */
        private const val PARAM_DATA_READY = "data_ready"
    }

    /**
     * Assigned only in onBind; any frame handled before binding throws
     * UninitializedPropertyAccessException at the first log call.
     */
    lateinit var dotsContext: ChatAgentContext

    /**
     * All msgIds of one round share one processor, so converter state carries across the round's
     * messages. The map is cleared on round start and release, and the entry for a replyTo is
     * removed when that round ends or errors.
     */
    private val processors = mutableMapOf<String, DotsDataProcessor>() // replyTo -> processor

    /**
     * Labels come on delta frames and may arrive before the message exists or in an empty frame.
     * Keyed by msgId, so a later create or update can apply them. Cleared only by resetRoundState.
     */
    private val displayLabelsByMsgId = mutableMapOf<String, String>()

    /**
     * Toggled only by replay boundary signals; while true every write uses
     * MessageWriteMode.Immediately.
     */
    @Volatile
    private var inReplayMode: Boolean = false

    /**
     * Overwritten at the start of every frame, so it always describes the frame currently being
     * handled.
     */
    @Volatile
    private var currentFrameFromCache: Boolean = false

    /**
     * Last msgId that reached the visible-content path; empty means none. A different non-empty
     * msgId triggers finalizeAnswerMessage on the one stored here.
     */
    @Volatile
    private var lastSeenMsgId: String = ""

    /**
     * Synchronized set of replyTo values that produced a suggest or follow-up type chunk.
     * resetRoundState does not clear it, so entries stay until onRelease.
     */
    private val roundsSawSuggestOrFollowUp: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Filled by BASE_DEEPLINK frames so that an answer message created later under the same msgId
     * gets its deeplink in createAiMessage; cleared only on release.
     */
    private val baseDeeplinkCache = mutableMapOf<String, DotsBaseDeeplink>()

    override fun onBind(context: ChatAgentContext) {
        this.dotsContext = context
    }

    /**
     * Every frame is logged, routed by its concrete type and logged again. A Throwable is logged
     * with the frame type and rethrown, so the caller still sees the failure; an after-hook is
     * skipped when its handling throws.
     */
    override suspend fun handleData(
        data: DotsStreamAgentData,
        byRestoreCache: Boolean,
    ) {
        dotsContext.log.infoWithTag("DotsStreamChain", "[handleData] data=$data, byRestoreCache=$byRestoreCache")
        dotsContext.log.infoWithTag(
            "AioRealtimeGsbChain",
            "[StreamHandler] receive ${traceSummary(data)}, byRestoreCache=$byRestoreCache, ${stateSummary()}",
        )
        // Set before dispatch so that streamOrImmediately gives the same mode for every write
        // caused by this frame.
        currentFrameFromCache = byRestoreCache
        try {
            when (data) {
                is DotsStreamAgentReplayBoundarySignal -> {
                    // A replay start turns immediate writes on and the matching end signal turns
                    // them off; no other work is done for this frame.
                    inReplayMode = data.isReplayStart
                }

                is DotsStreamAgentStartSignal -> {
                    // The before-hook runs ahead of resetRoundState, so an override can still see
                    // the previous round's state.
                    beforeNewRoundStart(data)
                    handleNewRoundStart(data)
                    afterNewRoundStart(data)
                }

                is DotsStreamAgentStartData -> {
                    beforeStartChunked(data)
                    // Start frames pass no display label and no delta data, so the APM scene calls
                    // inside handleStreamChunked are skipped for them.
                    handleStreamChunked(data.msgId, data.replyTo, data.payload)
                    afterStartChunked(data)
                }

                is DotsStreamAgentDeltaData -> {
                    beforeDeltaChunked(data)
                    handleStreamChunked(
                        data.msgId,
                        data.replyTo,
                        data.payload,
                        data.extension?.displayLabel.orEmpty(),
                        data,
                    )
                    afterDeltaChunked(data)
                }

                is DotsStreamAgentEndData -> {
                    beforeEndChunked(data)
                    handleEnd(data)
                    // Read after handleEnd. handleEnd does not touch the set, so the flag reflects
                    // every suggest chunk recorded for this replyTo.
                    afterEndChunked(data, roundSawSuggestOrFollowUp = roundsSawSuggestOrFollowUp.contains(data.replyTo))
                }

                is DotsStreamAgentErrorData -> {
                    beforeErrorChunked(data)

                    handleError(data)
                    afterErrorChunked(data)
                }

                is DotsStreamAgentAuditData -> {
                    beforeAuditChunked(data)
                    handleAudit(data)
                    afterAuditChunked(data)
                }

                is DotsStreamAgentSignalData -> {
                    beforeSignalChunked(data)
                    handleSignal(data)
                    afterSignalChunked(data)
                }

                is DotsStreamAgentEventData -> {
                    beforeEventChunked(data)
                    // Event frames get no handling of their own; only the two hooks run.
                    afterEventChunked(data)
                }
            }
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] handled ${traceSummary(data)}, ${stateSummary()}",
            )
        } catch (t: Throwable) {
            dotsContext.log.errorWithThrowable(
                "DotsStreamChain",
                "[StreamHandler] handleData exception on ${data.javaClass.simpleName}: ${t.javaClass.name}: ${t.message}",
                t,
            )
            // Rethrown after logging so that a failing frame is not silently swallowed.
            throw t
        }
    }

    private fun handleNewRoundStart(signal: DotsStreamAgentStartSignal) {
        // Per-round state is cleared before notifyNewAttempt so that no processor or label from
        // the previous round leaks into the new attempt. The input message, whose id is inputId,
        // then has its element status reset.
        dotsContext.log.infoWithTag("AioRealtimeGsbChain", "[StreamHandler] round-start begin, inputId=${signal.inputId}, ${stateSummary()}")
        resetRoundState()
        val inputId = signal.inputId
        dotsContext.notifyNewAttempt(inputId)
        resetInputElementStatus(inputId)
        dotsContext.log.infoWithTag("AioRealtimeGsbChain", "[StreamHandler] round-start completed, inputId=$inputId, ${stateSummary()}")
    }

    /**
     * Only per-round maps and the msgId tracker are cleared. baseDeeplinkCache and
     * roundsSawSuggestOrFollowUp survive until onRelease.
     */
    private fun resetRoundState() {
        processors.clear()
        displayLabelsByMsgId.clear()
        lastSeenMsgId = ""
    }

    /**
     * Reads a fresh message snapshot on every call, so each log line that embeds it pays for a
     * snapshot.
     */
    private fun stateSummary(): String {
        val lastMessage = dotsContext.messageManager.getSnapshot().lastOrNull()
        // Uses messageType for AI messages and falls back to the class name for any other message
        // kind.
        val messageType = (lastMessage as? DotsAIMessage)?.messageType ?: lastMessage?.javaClass?.simpleName.orEmpty()
        return "lastSeenMsgId=$lastSeenMsgId, processors=${processors.keys}, lastMessage=${lastMessage?.id}:$messageType, inReplayMode=$inReplayMode"
    }

    /**
     * Builds compact frame descriptions for trace logs; frame types without a branch are logged by
     * class name only.
     */
    private fun traceSummary(data: DotsStreamAgentData): String {
        return when (data) {
            is DotsStreamAgentStartSignal -> "StartSignal(inputId=${data.inputId})"
            is DotsStreamAgentStartData -> "Start(msgId=${data.msgId}, replyTo=${data.replyTo}, messageType=${data.payload.messageType})"
            is DotsStreamAgentDeltaData -> "Delta(msgId=${data.msgId}, replyTo=${data.replyTo}, messageType=${data.payload.messageType}, displayLabel=${data.extension?.displayLabel.orEmpty()})"
            is DotsStreamAgentEndData -> "End(msgId=${data.msgId}, replyTo=${data.replyTo}, finishReason=${data.finishReason})"
            is DotsStreamAgentErrorData -> "Error(msgId=${data.msgId}, replyTo=${data.replyTo})"
            else -> data.javaClass.simpleName
        }
    }

    /**
     * Order of gates: async-audit block, disabled GSB card, late model thinking in a skipped
     * round, empty label-only frame, invisible deeplink frame. Only after these does the thinking
     * boundary close, the msgId switch run, and a message get created or appended. Each early
     * return skips thinking tracking at the end.
     */
    private fun handleStreamChunked(
        msgId: String,
        replyTo: String,
        payload: DotsContentPayload,
        displayLabel: String = "",
        data: DotsStreamAgentDeltaData? = null,
    ) {
        dotsContext.log.infoWithTag(
            "AioRealtimeGsbChain",
            "[StreamHandler] chunk enter, msgId=$msgId, replyTo=$replyTo, contentType=${payload.contentType}, messageType=${payload.messageType}, displayLabel=$displayLabel, ${stateSummary()}",
        )
        XHSLog.infoAppLog("DotsThinkingDiag", "[handleStreamChunked] msgId=$msgId replyTo=$replyTo contentType=${payload.contentPayloadType}(${payload.contentType}) messageType=${payload.messageType} thinking=${payload.thinking?.let { "content='${it.content.take(30)}' action='${it.action}'" } ?: "null"} elementsSize=${payload.elements?.size ?: -1} elementTypes=${payload.elements?.map { it.elementType }}")
        if (data != null) {
            // Only delta frames carry answer-scene data, so only they feed the stream and render
            // APM.
            DotsStreamAPMImpl.applyAnswerScene(data)
            DotsRenderAPMImpl.onAnswerSceneReceived(data)
        }
        // In async mode, once a round's replyTo is in asyncAuditedReplyTos, every later chunk of
        // that round is dropped. An empty replyTo is never blocked.
        if (DotsModuleCenter.instance.configModule.isAsyncModeEnabled() && replyTo.isNotEmpty() && replyTo in dotsContext.asyncAuditedReplyTos) {
            dotsContext.log.warnWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] chunk dropped: async audit blocked, msgId=$msgId, replyTo=$replyTo",
            )
            dotsContext.log.warnWithTag(
                "DotsStreamChain",
                "[handleStreamChunked] round already blocked by async audit, skip stream frame: msgId=$msgId, replyTo=$replyTo",
            )
            return
        }
        // With the GSB switch off, GSB card chunks are discarded before they can create or update
        // anything.
        if (!DotsModuleCenter.instance.configModule.isGsbEnabled() && payload.messageType == DotsMessageType.AI_GSB.type) {
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] GSB chunk dropped: card switch disabled, msgId=$msgId",
            )
            return
        }
        // Skipped 轮次拒绝迟到的纯模型 thinking
        if (payload.contentPayloadType == DotsContentPayloadType.MODEL_THINKING &&
            dotsContext.getAdaptiveThinkingCoordinator().isRoundSkipped(replyTo)
        ) {
            dotsContext.log.infoWithTag("DotsStreamChain", "[StreamHandler] late model thinking dropped after skip, msgId=${msgId}, replyTo=$replyTo")
            return
        }
        // The label is stored before the empty-payload check, so a frame that carries only a label
        // still records it.
        if (displayLabel.isNotEmpty()) {
            displayLabelsByMsgId[msgId] = displayLabel
        }
        // A payload equal to a default-constructed one carries no content. Only a pending label is
        // applied to the message with this msgId, and no processor, msgId switch or tracking runs.
        if (payload == DotsContentPayload()) {
            val pendingLabel = displayLabelsByMsgId[msgId].orEmpty()
            if (pendingLabel.isNotEmpty()) {
                dotsContext.messageManager.updateMessage(msgId, streamOrImmediately()) {
                    (it as? DotsAIMessage)?.displayLabel = pendingLabel
                }
            }
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] empty chunk consumed, msgId=$msgId, displayLabel=$pendingLabel",
            )
            return
        }
        // BASE_DEEPLINK frames are fed to the processor but never create or update a bubble. The
        // deeplink is cached by msgId and also assigned directly to an answer message that already
        // exists.
        if (isInvisiblePayload(payload)) {
            val processor = getOrCreateProcessor(replyTo)
            processor.bindStreamContext(msgId = msgId, replyTo = replyTo)
            processor.processData(payload)
            if (payload.contentPayloadType == DotsContentPayloadType.BASE_DEEPLINK) {
                val deeplink = payload.baseDeeplink
                if (deeplink != null) {
                    baseDeeplinkCache[msgId] = deeplink
                    (findMessageByMsgId(msgId) as? DotsAIAnswerMessage)?.baseDeeplink = deeplink
                }
            }
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] invisible chunk consumed, msgId=$msgId, replyTo=$replyTo, contentType=${payload.contentType}",
            )
            return
        }
        // The render APM hears of renderable content only for answer-print types, and only when it
        // is enabled.
        if (payload.messageType in ANSWER_PRINT_START_TYPES && DotsRenderAPMImpl.isEnabled()) {
            DotsRenderAPMImpl.onRenderableContentReceived(replyTo, renderMetricsContentTypes(payload))
        }
        // Thinking frames with a suffix mark the round as using the lightweight tool.
        if (payload.contentPayloadType == DotsContentPayloadType.THINKING &&
            payload.thinking?.suffix != null
        ) {
            dotsContext.notifyAuthenticToolObserved(replyTo, DotsAuthenticToolType.LIGHTWEIGHT)
        }
        // The boundary policy decides from the payload type alone whether this frame ends the
        // round's current thinking.
        val completesThinking = DotsAdaptiveThinkingBoundaryPolicy.completesCurrentThinking(payload.contentPayloadType)
        val isPlanningCompleted = completesThinking && payload.messageType == DotsMessageType.AI_PLANNING.type
        // Planning content that ends thinking must capture the panel supplement before
        // markRoundTerminal closes thinking with keepPanelSupplement.
        if (completesThinking && isPlanningCompleted) {
            dotsContext.getAdaptiveThinkingCoordinator().capturePanelSupplementBeforeShortContent(replyTo)
        }
        // Returns the ids of the thinking messages the coordinator closed. They are excluded from
        // appending below and removed in the same batch that adds the new message.
        val closedThinkingMessageIds = if (completesThinking) {
            dotsContext.getAdaptiveThinkingCoordinator().markRoundTerminal(
                replyTo = replyTo,
                status = DotsAdaptiveThinkingRuntimeStatus.COMPLETED,
                keepPanelSupplement = isPlanningCompleted,
            )
        } else {
            emptyList()
        }

        // Runs before create or append. Example: frames with msgId A, A, then B. On the first B, A
        // is finalized and lastSeenMsgId becomes B; further B frames do nothing here.
        checkMsgIdSwitch(msgId)

        // Recorded even if the message is later held or dropped, because afterEndChunked only
        // needs to know the round saw such content.
        if (replyTo.isNotEmpty() && payload.messageType in POST_ANSWER_SUGGEST_MESSAGE_TYPES) {
            roundsSawSuggestOrFollowUp.add(replyTo)
        }

        val processor = getOrCreateProcessor(replyTo)
        processor.bindStreamContext(msgId = msgId, replyTo = replyTo)

        // Find existing message by current frame msgId; closed thinking messages are not appended to.
        val existingMessage = findMessageByMsgId(msgId)?.takeIf {
            it.id !in closedThinkingMessageIds &&
                !(completesThinking && it.messageType == DotsMessageType.AI_THINKING.type)
        }
        // The processor runs in adaptive mode for model-thinking frames and for messages whose
        // adaptive chain is already active.
        processor.bindAdaptiveThinkingContext(
            payload.contentPayloadType == DotsContentPayloadType.MODEL_THINKING ||
                existingMessage?.hasActivatedAdaptiveThinkingChain() == true,
        )

        val writeMode = streamOrImmediately()

        if (existingMessage == null) {
            // One snapshot serves both the skipped-thinking scan and the orphaned-thinking lookup.
            val snapshot = dotsContext.messageManager.getSnapshot()
            // Adaptive-skipped 轮次：收集同 replyTo 下旧的 skipped 思考泡以便移除
            val skippedThinkingIdsInRound = if (payload.contentPayloadType == DotsContentPayloadType.THINKING &&
                dotsContext.getAdaptiveThinkingCoordinator().isRoundSkipped(replyTo)
            ) {
                snapshot.getMessages().mapNotNull { message ->
                    if (message is DotsAIMessage &&
                        message.id != msgId &&
                        message.replyTo == replyTo &&
                        message.adaptiveThinkingRuntimeStatus == DotsAdaptiveThinkingRuntimeStatus.SKIPPED &&
                        message.hasActivatedAdaptiveThinkingChain()
                    ) message.id else null
                }
            } else {
                emptyList()
            }
            // Round-level recovery only targets legacy mode.
            val lastAIMessage = (
                snapshot.getMessages().lastOrNull { model ->
                    model is DotsAIMessage &&
                        model.messageType == DotsMessageType.AI_THINKING.type &&
                        !model.hasActivatedAdaptiveThinkingChain() &&
                        model.replyTo.isNotEmpty() &&
                        model.replyTo == replyTo &&
                        model.id != msgId
                } as? DotsAIMessage
                ).takeIf {
                it != null
            } ?: (snapshot.lastOrNull { message ->
                message !is DotsHintMessage
            } as? DotsAIMessage)?.takeIf {
                it.messageType == DotsMessageType.AI_THINKING.type && !it.hasActivatedAdaptiveThinkingChain()
            }
            if (lastAIMessage != null) {
                dotsContext.reportThinkingTrackFinalize(lastAIMessage.id)
            }
            // Create new message
            val rawElements = processor.processData(payload)
            val elements = processor.postProcessElements(rawElements)
            val newMessage = createAiMessage(
                msgId = msgId,
                messageType = payload.messageType,
                elements = elements,
                replyTo = replyTo,
                params = payload.messageParams,
            ).apply {
                // Takes any label stored for this msgId, including one from an earlier empty
                // frame.
                this.displayLabel = displayLabelsByMsgId[msgId].orEmpty()
            }
            var messageAdded = true
            // A host-dropped message still removes orphaned, skipped and closed thinking bubbles.
            // It skips the post-answer coordinator entirely.
            if (!shouldDropMessage(newMessage)) {
                val postAnswerContentCoordinator = dotsContext.getPostAnswerContentCoordinator()
                // The coordinator sees every non-dropped new message and may return ids of other
                // messages that must leave the list.
                val coordinatorRemovalIds = postAnswerContentCoordinator.onMessages(listOf(newMessage))
                val isGsbCard = newMessage.messageType == DotsMessageType.AI_GSB.type
                val isSuggest = newMessage.messageType in POST_ANSWER_SUGGEST_MESSAGE_TYPES
                val currentMessages = dotsContext.messageManager.getSnapshot().getMessages()
                // A GSB card removes the post-answer suggest bubbles of the same round.
                val visibleSuggestIds = if (isGsbCard && replyTo.isNotEmpty()) {
                    currentMessages
                        .filterIsInstance<DotsAIMessage>()
                        .filter { it.replyTo == replyTo && it.messageType in POST_ANSWER_SUGGEST_MESSAGE_TYPES }
                        .map { it.id }
                } else {
                    emptyList()
                }
                // A visible GSB card of the same round holds back suggest/follow-up.
                val hasVisibleGsbCard = if (isSuggest && replyTo.isNotEmpty()) {
                    currentMessages
                        .filterIsInstance<DotsAIMessage>()
                        .any { it.replyTo == replyTo && it.messageType == DotsMessageType.AI_GSB.type }
                } else {
                    false
                }
                // Only suggest-type messages ask the coordinator. Every other type is treated as
                // SHOW_NOW.
                val decision = if (isSuggest) {
                    postAnswerContentCoordinator.decide(newMessage)
                } else {
                    DotsPostAnswerContentCoordinator.Decision.SHOW_NOW
                }
                // A GSB card is never held. A suggest message is held when the coordinator says
                // HOLD or a GSB card of the round is visible. Example: a suggest with SHOW_NOW
                // while a GSB card of the round is visible is still held.
                val shouldHold = !isGsbCard && isSuggest &&
                    (decision == DotsPostAnswerContentCoordinator.Decision.HOLD || hasVisibleGsbCard)
                // Coordinator removals and GSB-displaced suggest ids may overlap, so they are
                // de-duplicated.
                val removeExclusive = (coordinatorRemovalIds + visibleSuggestIds).distinct()
                dotsContext.log.infoWithTag(
                    "AioRealtimeGsbChain",
                    "[StreamHandler] create message, msgId=$msgId, replyTo=$replyTo, messageType=${newMessage.messageType}, isGsbCard=$isGsbCard, isPostAnswerSuggest=$isSuggest, shouldHold=$shouldHold, coordinatorDecision=$decision, hasVisibleGsbCard=$hasVisibleGsbCard, removeExclusive=$removeExclusive, orphanedThinking=${lastAIMessage?.id}",
                )
                dotsContext.log.infoWithTag(
                    "DotsStreamChain",
                    "[GSBMutual] msgId=$msgId, replyTo=$replyTo, messageType=${newMessage.messageType}, shouldHold=$shouldHold, coordinatorDecision=$decision, hasVisibleGsbCard=$hasVisibleGsbCard, removeExclusive=$removeExclusive",
                )
                // Removals and the add run in one batch, so the list never shows both the orphaned
                // thinking and its replacement. Removal comes first, so a closed message with the
                // same id is gone before the add.
                dotsContext.messageManager.batchModify {
                    removeMessages(
                        (listOfNotNull(lastAIMessage?.id) + skippedThinkingIdsInRound + closedThinkingMessageIds + removeExclusive).distinct(),
                    )
                    if (!shouldHold) {
                        addMessage(newMessage, writeMode)
                    }
                }
                // Held messages are not registered to the round and not reported as committed
                // frames, so the recorder and the adaptive coordinator never see them.
                if (!shouldHold) {
                    registerToRound(newMessage, replyTo)
                    dotsContext.getAdaptiveThinkingCoordinator().onAdaptiveFrameCommitted(newMessage)
                    dotsContext.notifyAdaptiveFrameCommitted(newMessage)
                }
                messageAdded = !shouldHold
            } else {
                dotsContext.messageManager.batchModify {
                    removeMessages(
                        (listOfNotNull(lastAIMessage?.id) + skippedThinkingIdsInRound + closedThinkingMessageIds).distinct(),
                    )
                }
                messageAdded = false
                dotsContext.log.infoWithTag(
                    "AioRealtimeGsbChain",
                    "[StreamHandler] discard message by host filter, msgId=$msgId, replyTo=$replyTo, messageType=${newMessage.messageType}, orphanedThinking=${lastAIMessage?.id}",
                )
            }
            // Runs whether the message was added, held or dropped, as long as this frame closed
            // thinking with non-thinking content.
            if (completesThinking &&
                newMessage.messageType != DotsMessageType.AI_THINKING.type
            ) {
                dotsContext.notifyAnswerThinkingTypeResolved(newMessage.id, closedThinkingMessageIds)
            }
            // Called for every newly created message; this method does no first-message check.
            recordRoundContentGenModeIfNeeded(replyTo, payload.messageType)
            // Registration above has already happened for added messages, so the answer order
            // lookup inside can see this message.
            tryReportAnswerBubbleRequestStart(newMessage, replyTo)
            if (newMessage.messageType in ANSWER_PRINT_START_TYPES) {
                onFirstContent(replyTo, msgId)
            }
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] create message completed, msgId=$msgId, added=$messageAdded, ${stateSummary()}",
            )
        } else {
            dotsContext.log.infoWithTag(
                "AioRealtimeGsbChain",
                "[StreamHandler] append existing message, msgId=$msgId, existingType=${existingMessage.messageType}, mode=$writeMode",
            )
            // In async mode, an existing message already turned into an audit bubble takes no
            // further deltas.
            if (DotsModuleCenter.instance.configModule.isAsyncModeEnabled() && existingMessage.messageType == DotsMessageType.AI_AUDIT.type) {
                dotsContext.log.warnWithTag(
                    "DotsStreamChain",
                    "[handleStreamChunked] msg already replaced by audit, skip delta: msgId=$msgId",
                )
                return
            }
            // Update existing message
            dotsContext.messageManager.updateMessage(existingMessage.id, writeMode) {
                displayLabelsByMsgId[msgId]?.let { label ->
                    (it as? DotsAIMessage)?.displayLabel = label
                }
                applyProcessor(processor, payload)
                addCallback {
                    setElements((copyElements() as List<DotsElement>).moveSourceHeaderToTop())
                }
            }
        }
        // Runs for the created, held, dropped and appended paths, reading the message again after
        // the write.
        dispatchThinkingTrackForPayload(msgId, replyTo, payload)
    }

    /**
     * Build a new message by type.
     */
    private fun createAiMessage(
        msgId: String,
        messageType: String,
        elements: List<DotsElement>,
        replyTo: String,
        params: DotsMessageParams? = null,
    ): DotsAIMessage {
        // Answer and subscription types build DotsAIAnswerMessage with the deeplink cached for
        // this msgId, and may open a new answer version. Every other type is a plain streaming
        // DotsAIMessage.
        val hasMessageType = messageType == DotsMessageType.AI_SUBSCRIPTION.type || messageType == DotsMessageType.AI_ANSWER.type
        val newMessage = if (messageType == DotsMessageType.AI_ANSWER.type || hasMessageType) {
            DotsAIAnswerMessage(
                id = msgId,
                replyTo = replyTo,
                initialElements = elements,
                isStream = true,
                messageType = messageType,
                params = params,
            ).also { it.baseDeeplink = baseDeeplinkCache[msgId] }
        } else {
            DotsAIMessage(
                id = msgId,
                replyTo = replyTo,
                messageType = messageType,
                initialElements = elements,
                isStream = true,
                messageParams = params,
            )
        }
        if (messageType == DotsMessageType.AI_ANSWER.type || hasMessageType) {
            attachVersionsForNewAnswer(newMessage, replyTo)
        }
        return newMessage
    }

    /**
     * Host filter; returning true keeps the message out of the list while its orphaned thinking
     * bubbles are still removed.
     */
    open fun shouldDropMessage(message: DotsAIMessage): Boolean {
        return false
    }

    private fun attachVersionsForNewAnswer(newMessage: DotsAIMessage, replyTo: String) {
        // Does nothing when the round has no version record or no regeneration pending.
        val record = dotsContext.aiAnswerVersionManager.get(replyTo) ?: return
        if (record.pendingNewVersion) {
            // Example: maxVersion 2, so version 3 maps to [newMessage] and becomes both current
            // and max. The pending flag is cleared so later answers of the same regeneration do
            // not open version 4.
            val newVersion = (record.maxVersion + 1)
            record.versions[newVersion] = listOf(newMessage)
            record.currentVersion = newVersion
            record.maxVersion = newVersion
            record.pendingNewVersion = false
        }
    }

    /**
     * Checks in order: non-thinking payloads are ignored. Skipped messages report only lightweight
     * thinking, and long-upgraded ones only finalize tracking. Legacy THINKING reports its
     * content. Adaptive messages report title or content with a typed key. Non-adaptive
     * MODEL_THINKING reports nothing.
     */
    private fun dispatchThinkingTrackForPayload(msgId: String, replyTo: String, payload: DotsContentPayload) {
        val type = payload.contentPayloadType
        if (type != DotsContentPayloadType.THINKING && type != DotsContentPayloadType.MODEL_THINKING) {
            return
        }
        val targetMessage = findMessageByMsgId(msgId)
        val adaptive = targetMessage?.hasActivatedAdaptiveThinkingChain() == true
        val adaptiveStatus = targetMessage?.adaptiveThinkingRuntimeStatus
        if (adaptiveStatus == DotsAdaptiveThinkingRuntimeStatus.SKIPPED) {
            // Skipped rounds only report lightweight thinking frames, with a dedicated key.
            if (type == DotsContentPayloadType.THINKING) {
                // The title is preferred and the content is the fallback. The skipped prefix in
                // the key keeps these frames apart from adaptive keys with the same text.
                val skippedThinkingContent = payload.thinking?.title.orEmpty().ifEmpty { payload.thinking?.content.orEmpty() }
                dispatchThinkingTrackOnPayload(
                    msgId = msgId,
                    replyTo = replyTo,
                    thinkingContent = skippedThinkingContent,
                    trackingKey = "skipped|${type.value}|$skippedThinkingContent",
                    adaptive = false,
                )
            }
            return
        }
        // A message upgraded to long thinking stops per-frame reporting, and its tracking is
        // finalized instead.
        if (targetMessage?.adaptiveThinkingLongUpgraded == true) {
            dotsContext.reportThinkingTrackFinalize(msgId)
            return
        }
        val thinking = payload.thinking
        if (!adaptive && type == DotsContentPayloadType.THINKING) {
            val content = thinking?.content.orEmpty()
            XHSLog.infoAppLog("DotsThinkingDiag", "[dispatchThinking] legacy msgId=$msgId replyTo=$replyTo content='${content.take(30)}'")
            dispatchThinkingTrackOnPayload(
                msgId = msgId,
                replyTo = replyTo,
                thinkingContent = content,
            )
            return
        }
        // Reached only by MODEL_THINKING on a non-adaptive message, which is not reported.
        if (!adaptive) {
            return
        }
        val label = thinking?.title.orEmpty().ifEmpty { thinking?.content.orEmpty() }
        // The key combines the payload type and the label, so the same label under the two
        // thinking types is tracked as two entries.
        val trackingKey = "${type.value}|$label"
        XHSLog.infoAppLog("DotsThinkingDiag", "[dispatchThinking] adaptive msgId=$msgId replyTo=$replyTo contentType=${type.value} stepId=${thinking?.stepId ?: ""} content='${label.take(30)}'")
        dispatchThinkingTrackOnPayload(
            msgId = msgId,
            replyTo = replyTo,
            thinkingContent = label,
            trackingKey = trackingKey,
            adaptive = true,
        )
    }

    private fun dispatchThinkingTrackOnPayload(
        msgId: String,
        replyTo: String,
        thinkingContent: String,
        trackingKey: String = thinkingContent,
        adaptive: Boolean = false,
    ) {
        // Frames without a msgId are never reported.
        if (msgId.isEmpty()) return
        // The recorder's round id is used when known, and replyTo otherwise.
        val roundId = dotsContext.messageRecorder.findRoundId(msgId)
        onThinkingContentFrame(
            aiMsgId = msgId,
            roundId = roundId ?: replyTo,
            order = dotsContext.messageRecorder.findAnswerMessageOrder(msgId),
            thinkingContent = thinkingContent,
            trackingKey = trackingKey,
            adaptive = adaptive,
        )
    }

    /**
     * Order of steps: APM scene, finalize the last seen message, close the round's adaptive
     * thinking and remove it, render finalization for normal stops, source-panel update, audit or
     * finish host callback. Last, the processor is released and lastSeenMsgId cleared.
     */
    private fun handleEnd(data: DotsStreamAgentEndData) {
        dotsContext.log.infoWithTag("AioRealtimeGsbChain", "[StreamHandler] end begin, msgId=${data.msgId}, replyTo=${data.replyTo}, finishReason=${data.finishReason}, ${stateSummary()}")
        DotsStreamAPMImpl.applyAnswerScene(data)
        DotsRenderAPMImpl.onAnswerSceneReceived(data)
        // Runs before lastSeenMsgId is cleared by handleStreamEnd, otherwise no message would be
        // finalized.
        finalizeAnswerMessage()
        // "cancel" maps to CANCELLED and "content_filter" to ERROR; any other reason, including an
        // empty one, counts as COMPLETED.
        val terminalStatus = when (data.finishReason) {
            "cancel" -> DotsAdaptiveThinkingRuntimeStatus.CANCELLED
            "content_filter" -> DotsAdaptiveThinkingRuntimeStatus.ERROR
            else -> DotsAdaptiveThinkingRuntimeStatus.COMPLETED
        }
        val terminalMessageIds = dotsContext.getAdaptiveThinkingCoordinator().markRoundTerminal(
            replyTo = data.replyTo,
            status = terminalStatus,
        )
        // Each closed thinking message has its tracking finalized before the batch removes it.
        terminalMessageIds.forEach { dotsContext.reportThinkingTrackFinalize(it) }
        if (terminalMessageIds.isNotEmpty()) {
            dotsContext.messageManager.batchModify {
                removeMessages(terminalMessageIds)
            }
        }
        // Only for normal stop finishes.
        if (data.finishReason == "stop") {
            val snapshot = DotsRenderAPMImpl.currentContentSnapshot(data.replyTo)
            // Render finalization is reported only once some content has been counted for the
            // round.
            if (snapshot != null && snapshot.contentVersion > 0) {
                DotsRenderAPMImpl.onAnswerFinalized(data.replyTo)
            }
        }
        XHSLog.infoAppLog("DotsSourcePanel", "[end] received, msgId=${data.msgId}, replyTo=${data.replyTo}, finishReason=${data.finishReason}")
        // Runs for every finish reason; its own try/catch keeps a failure there from stopping the
        // end handling.
        handleSourcePanelDataReadyOnEnd(data.msgId, data.replyTo)
        // Route content_filter finishes to the audit path.
        if (data.finishReason == "content_filter") {
            onStreamAudit(data.replyTo, dotsContext.apmSource, "sync")
        } else {
            onStreamFinish(data.replyTo, dotsContext.apmSource, data.finishReason)
        }
        handleStreamEnd(data.replyTo)
        dotsContext.log.infoWithTag("AioRealtimeGsbChain", "[StreamHandler] end completed, msgId=${data.msgId}, replyTo=${data.replyTo}, ${stateSummary()}")
    }

    /**
     * Serializes the error payload for reporting, then turns the last non-hint bubble into an
     * error bubble, or adds a standalone one if there is none. The round's adaptive thinking is
     * closed as ERROR. Like the end path it releases the processor, but it never calls
     * finalizeAnswerMessage.
     */
    private fun handleError(data: DotsStreamAgentErrorData) {
        dotsContext.log.errorWithTag("AioRealtimeGsbChain", "[StreamHandler] error begin, msgId=${data.msgId}, replyTo=${data.replyTo}, ${stateSummary()}")
        val writeMode = streamOrImmediately()
        // Extract error info from the extension.
        val extension = data.extension
        val errorCode = extension?.errorCode.orEmpty()
        val errorReason = extension?.errorReason.orEmpty()
        // Gson failure falls back to toString. A null payload becomes an empty string and is then
        // left out of the extras.
        val errorPayloadStr: String = data.payload?.let {
            try {
                Gson().toJson(it)
            } catch (e: Throwable) {
                dotsLogger.e(TAG, "[error] toJson payload failed, fallback to toString, err=${e.message}")
                it.toString()
            }
        }.orEmpty()
        // Example: no payload and msgId "m1" gives {message_id=m1}. No payload and an empty msgId
        // gives null instead of an empty map.
        val errorTypeExtra = buildMap {
            if (errorPayloadStr.isNotEmpty()) put("error_payload", errorPayloadStr)
            if (data.msgId.isNotEmpty()) put("message_id", data.msgId)
        }.ifEmpty { null }

        // Error finish should overlay the last bubble instead of appending a standalone bubble.
        val lastMessage = dotsContext.messageManager.getSnapshot().lastOrNull { message ->
            message !is DotsHintMessage
        } as? DotsAIMessage

        // The standalone error bubble takes the error frame's msgId and the same write mode as
        // other writes. Thinking state is not touched on this path.
        if (lastMessage == null) {
            // Fallback: no visible bubble exists, add a standalone error bubble.
            dotsContext.messageManager.addMessage(
                message = DotsAIMessage(
                    id = data.msgId,
                    replyTo = data.replyTo,
                    messageType = DotsMessageType.AI_ERROR.type,
                    initialElements = listOf(buildNetworkErrorElement()),
                    isStream = true,
                ),
                mode = writeMode,
            )
            onStreamError(data.replyTo, dotsContext.apmSource, errorCode, errorReason, errorTypeExtra)
            handleStreamEnd(data.replyTo)
            dotsContext.log.errorWithTag("AioRealtimeGsbChain", "[StreamHandler] error created standalone AI_ERROR, msgId=${data.msgId}, replyTo=${data.replyTo}, ${stateSummary()}")
            return
        }

        // A bubble counts as thinking if it holds a thinking element or is an adaptive bubble
        // still PROCESSING.
        val hasThinkingElement = lastMessage.elements.any { it is DotsThinkingElement }
        val isAdaptiveIntermediateBubble = lastMessage.hasAdaptiveThinkingSteps() &&
            lastMessage.adaptiveThinkingRuntimeStatus == DotsAdaptiveThinkingRuntimeStatus.PROCESSING
        val inThinkingState = hasThinkingElement || isAdaptiveIntermediateBubble
        val closedAdaptiveMessageIds = dotsContext.getAdaptiveThinkingCoordinator().markRoundTerminal(
            replyTo = data.replyTo,
            status = DotsAdaptiveThinkingRuntimeStatus.ERROR,
        )
        closedAdaptiveMessageIds.forEach { dotsContext.reportThinkingTrackFinalize(it) }
        // Skips ids the coordinator already returned, so a message's tracking is not finalized
        // twice.
        if (inThinkingState && lastMessage.id !in closedAdaptiveMessageIds) {
            dotsContext.reportThinkingTrackFinalize(lastMessage.id)
        }
        // The other closed adaptive bubbles are removed, while the last bubble stays and has all
        // its elements replaced by the error element.
        val otherAdaptiveIds = closedAdaptiveMessageIds.filter { it != lastMessage.id }
        // Both branches make the same list change. Only the non-thinking branch reports the answer
        // bubble result as ERROR.
        if (inThinkingState) {
            dotsContext.messageManager.batchModify {
                removeMessages(otherAdaptiveIds)
                updateMessage(lastMessage.id, writeMode) {
                    setElements(listOf(buildNetworkErrorElement()))
                }
            }
        } else {
            dotsContext.messageManager.batchModify {
                removeMessages(otherAdaptiveIds)
                updateMessage(lastMessage.id, writeMode) {
                    setElements(listOf(buildNetworkErrorElement()))
                }
            }
            // Pure-text error paths report the answer end status.
            dotsContext.reportAnswerBubbleRequestResult(lastMessage.id, DotsAnswerEndStatus.ERROR)
        }
        onStreamError(data.replyTo, dotsContext.apmSource, errorCode, errorReason, errorTypeExtra)
        handleStreamEnd(data.replyTo)
        dotsContext.log.errorWithTag("AioRealtimeGsbChain", "[StreamHandler] error completed, targetMessageId=${lastMessage.id}, thinkingStage=$inThinkingState, replyTo=${data.replyTo}, ${stateSummary()}")
    }

    /**
     * Host-level hook for reporting stream errors to APM. It receives replyTo as uuid and the
     * extras built in handleError, which may be null.
     */
    open fun onStreamError(uuid: String, source: String, errorCode: String, errorMsg: String, extra: Map<String, Any?>? = null) {
        // Host-level hook: consumers can report stream error to APM.
    }

    private fun handleAudit(data: DotsStreamAgentAuditData) {
        // Audit frames that are neither block nor link downgrade are ignored.
        if (data.isBlock()) {
            handleAuditBlock(data)
        } else if (data.isLinkDowngrade()) {
            handleAuditLinkDowngrade(data)
        }
    }

    private fun handleAuditBlock(data: DotsStreamAgentAuditData) {
        // The block case is delegated with the current write mode, so replayed or cached audits
        // apply immediately.
        DotsAuditConsumer.consumeSyncBlock(dotsContext, data, streamOrImmediately())
    }

    private fun handleAuditLinkDowngrade(data: DotsStreamAgentAuditData) {
        // A downgrade for a message not in the list is ignored.
        val message = findMessageByMsgId(data.msgId) ?: return
        val writeMode = streamOrImmediately()
        dotsContext.messageManager.updateMessage(message.id, writeMode) {
            AuditLinkDowngradeUpdate(this, it)
        }
    }

    /**
     * Handle DATA_SIGNAL interaction commands, such as rn-notification.
     */
    private fun handleSignal(data: DotsStreamAgentSignalData) {
        // Serialized only for the log line; a null payload logs as "null".
        val payloadJson = data.payload?.let {
            try {
                Gson().toJson(it)
            } catch (e: Throwable) {
                XHSLog.warnAppLog("DotsSourcePanel", "[signal] toJson payload failed, fallback to toString, err=${e.message}")
                it.toString()
            }
        } ?: "null"
        XHSLog.infoAppLog("DotsSourcePanel", "[signal] received, signal=${data.signal}, msgId=${data.msgId}, payload=$payloadJson")
        // Empty signals are rejected before any payload key is read.
        if (data.signal.isEmpty()) {
            XHSLog.warnAppLog("DotsSourcePanel", "[signal] invalid, empty signal")
            return
        }
        try {
            // rn-notification signals send the payload's event_data as JSON under the payload's
            // event_key; a missing key becomes an empty string.
            if (data.signal == SIGNAL_RN_NOTIFICATION) {
                val eventKey = data.payload?.get(PAYLOAD_KEY_EVENT_KEY) as? String ?: ""
                DotsModuleCenter.instance.rnModule.setConfig(eventKey, buildSignalEventPayload(data))
                XHSLog.infoAppLog("DotsSourcePanel", "[signal/rn] sent, eventKey=$eventKey")
            }
            // Checked for any signal name, so any signal whose event_key is
            // source_panel_data_ready starts the flip update.
            val eventKey = data.payload?.get(PAYLOAD_KEY_EVENT_KEY) as? String ?: ""
            if (eventKey == EVENT_KEY_SOURCE_PANEL_DATA_READY) {
                handleSourcePanelDataReady(data)
            }
            XHSLog.infoAppLog("DotsSourcePanel", "[signal] processed, signal=${data.signal}")
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DotsSourcePanel", "[signal] failed", e)
        }
    }

    private fun buildSignalEventPayload(data: DotsStreamAgentSignalData): String {
        // A missing event_data and a serialization failure both send "{}".
        val eventData = data.payload?.get(PAYLOAD_KEY_EVENT_DATA)
        if (eventData == null) {
            return "{}"
        }
        return try {
            Gson().toJson(eventData)
        } catch (e: Exception) {
            // Return {} on error.
            XHSLog.errorAppLogWithThrowable("DotsSourcePanel", "[signal/rn] payload build failed", e)
            "{}"
        }
    }

    /**
     * Update the flip panel of the signaled ai_answer message.
     */
    private fun handleSourcePanelDataReady(data: DotsStreamAgentSignalData) {
        try {
            // The signal must name the message itself; unlike the end path, no round lookup is
            // done.
            val targetMsgId = data.msgId
            val replyTo = data.replyTo
            if (targetMsgId.isEmpty()) {
                XHSLog.warnAppLog("DotsSourcePanel", "[signal/flip] missing msgId, replyTo=$replyTo")
                return
            }
            // Only answer messages hold the source header that is patched.
            val targetMessage = findMessageByMsgId(targetMsgId) as? DotsAIAnswerMessage
            if (targetMessage == null) {
                XHSLog.warnAppLog("DotsSourcePanel", "[signal/flip] message not found, msgId=$targetMsgId, replyTo=$replyTo")
                return
            }
            var updated = false
            dotsContext.messageManager.updateMessage(targetMsgId, streamOrImmediately()) {
                // The signal path always writes data_ready=true into every source header of the
                // message.
                if (updateFlipPanelWithDataReady { deeplink ->
                        applyDataReadyToDeeplink(deeplink, true, targetMsgId, replyTo)
                    }
                ) {
                    updated = true
                }
            }
            if (updated) {
                XHSLog.infoAppLog("DotsSourcePanel", "[signal/flip] updated, msgId=$targetMsgId, replyTo=$replyTo")
            } else {
                XHSLog.warnAppLog("DotsSourcePanel", "[signal/flip] template not found, msgId=$targetMsgId, replyTo=$replyTo")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DotsSourcePanel", "[signal/flip] failed, msgId=${data.msgId}, replyTo=${data.replyTo}", e)
        }
    }

    /**
     * On end, update the flip panel of the ai_answer in the replyTo round and invoke the rn callback.
     */
    private fun handleSourcePanelDataReadyOnEnd(endMsgId: String, replyTo: String) {
        try {
            // Without replyTo the round cannot be looked up, so nothing is updated or sent.
            if (replyTo.isEmpty()) {
                XHSLog.warnAppLog(SOURCE_PANEL_LOG_TAG, "[end/flip] missing replyTo, endMsgId=$endMsgId")
                return
            }
            val snapshot = dotsContext.messageManager.getSnapshot()
            // Picks the first of the round's recorded message ids that is an answer message in the
            // current snapshot.
            val targetMessage = dotsContext.messageRecorder
                .getMessageIds(replyTo)
                .firstNotNullOfOrNull { snapshot.findById(it) as? DotsAIAnswerMessage }
            if (targetMessage == null) {
                XHSLog.warnAppLog(SOURCE_PANEL_LOG_TAG, "[end/flip] ai_answer not found in round, endMsgId=$endMsgId, replyTo=$replyTo")
                return
            }
            val aiMessageId = targetMessage.id
            var updated = false
            var cardIdFromDeeplink = ""
            dotsContext.messageManager.updateMessage(aiMessageId, streamOrImmediately()) {
                // The card id is read from the deeplink before the rewrite; the rewrite keeps the
                // other parameters, so card_id is unchanged. With several headers, the last one's
                // card id wins.
                updated = updateFlipPanelWithDataReady { deeplink ->
                    cardIdFromDeeplink = extractCardIdFromDeeplink(deeplink)
                    applyDataReadyToDeeplink(deeplink, true, aiMessageId, replyTo)
                }
            }
            if (updated) {
                XHSLog.infoAppLog(
                    SOURCE_PANEL_LOG_TAG,
                    "[end/flip] updated, endMsgId=$endMsgId, aiMsgId=$aiMessageId, replyTo=$replyTo, cardIdFromDeeplink=$cardIdFromDeeplink",
                )
                // Without a card id, the flip update stays but no RN event is sent.
                if (cardIdFromDeeplink.isEmpty()) {
                    XHSLog.warnAppLog(
                        SOURCE_PANEL_LOG_TAG,
                        "[end/rn] skip: card_id missing in deeplink, endMsgId=$endMsgId, aiMsgId=$aiMessageId, replyTo=$replyTo",
                    )
                    return
                }
                // If Gson fails, the JSON is assembled by hand from the same card id, which is not
                // escaped.
                val payloadJson = try {
                    Gson().toJson(mapOf(PAYLOAD_KEY_CARD_ID to cardIdFromDeeplink))
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(
                        SOURCE_PANEL_LOG_TAG,
                        "[end/rn] payload build failed, endMsgId=$endMsgId, cardId=$cardIdFromDeeplink, replyTo=$replyTo",
                        e,
                    )
                    "{\"$PAYLOAD_KEY_CARD_ID\":\"$cardIdFromDeeplink\"}"
                }
                DotsModuleCenter.instance.rnModule.setConfig(
                    EVENT_KEY_SOURCE_PANEL_DATA_READY,
                    payloadJson,
                )
                XHSLog.infoAppLog(
                    SOURCE_PANEL_LOG_TAG,
                    "[end/rn] sent, endMsgId=$endMsgId, cardId=$cardIdFromDeeplink, replyTo=$replyTo",
                )
            } else {
                XHSLog.warnAppLog(
                    SOURCE_PANEL_LOG_TAG,
                    "[end/flip] template not found, endMsgId=$endMsgId, aiMsgId=$aiMessageId, replyTo=$replyTo",
                )
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(SOURCE_PANEL_LOG_TAG, "[end/flip] failed", e)
        }
    }

    /**
     * Returns a copy of the template with data_ready written into its deeplink; the template itself on failure.
     */
    internal fun applyDataReadyToDeeplink(
        template: JsonObject?,
        dataReady: Boolean,
        msgId: String = "",
        replyTo: String = "",
    ): JsonObject? {
        // A null template gives null. A template with no deeplink gives the same template object
        // back.
        if (template == null) return null
        return try {
            // asString throws for a non-primitive deeplink value, and the catch below then returns
            // the template unchanged.
            val oldDeeplink = template.get("deeplink")?.asString ?: return template
            val newDeeplink = appendDataReady(oldDeeplink, dataReady)
            XHSLog.debugAppLog(
                SOURCE_PANEL_LOG_TAG,
                "[deeplink] msg_id=$msgId, reply_to=$replyTo, dataReady=$dataReady,\nold=$oldDeeplink,\nnew=$newDeeplink",
            )
            // Builds a new object in the original key order. Only the deeplink is replaced, and
            // the other values are added as the same JsonElement instances, not deep copies.
            val updatedTemplate = JsonObject()
            for ((key, value) in template.entrySet()) {
                if (key == "deeplink") {
                    updatedTemplate.addProperty("deeplink", newDeeplink)
                    continue
                }
                updatedTemplate.add(key, value)
            }
            updatedTemplate
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(
                SOURCE_PANEL_LOG_TAG,
                "[helper] applyDataReadyToDeeplink failed, msg_id=$msgId, reply_to=$replyTo, dataReady=$dataReady",
                e,
            )
            template
        }
    }

    internal fun extractCardIdFromDeeplink(template: JsonObject?): String {
        // Returns "" for a null template, a missing or empty deeplink, a missing card_id, or any
        // parse error.
        if (template == null) return ""
        var cardId = ""
        try {
            val deeplink = template.get("deeplink")?.asString.orEmpty()
            if (deeplink.isEmpty()) return ""
            // getQueryParameter decodes the value and returns the first one if card_id repeats.
            Uri.parse(deeplink).getQueryParameter(PAYLOAD_KEY_CARD_ID)?.let { cardId = it }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(SOURCE_PANEL_LOG_TAG, "[helper] extractCardIdFromDeeplink failed", e)
        }
        return cardId
    }

    /**
     * Set data_ready in the deeplink query, replacing any old value.
     */
    private fun appendDataReady(deeplink: String, dataReady: Boolean): String {
        if (deeplink.isEmpty()) return deeplink
        val uri = Uri.parse(deeplink)
        // The query is cleared and rebuilt so any old data_ready value is dropped, not duplicated.
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.forEach { name ->
            if (name != PARAM_DATA_READY) {
                uri.getQueryParameter(name)?.let { builder.appendQueryParameter(name, it) }
            }
        }
        builder.appendQueryParameter(PARAM_DATA_READY, dataReady.toString())
        return builder.build().toString()
    }

    /**
     * Error element with retry enabled, used both for standalone error bubbles and for overlays.
     */
    internal fun buildNetworkErrorElement(): DotsElement =
        DotsExceptionElement(
            text = NETWORK_ERROR_TEXT,
            retryButtonCanShow = true,
        )

    /**
     * Works on lastSeenMsgId and does nothing if it is empty or not an AI message. It seals the
     * last element, moves the source header to the top now and again in a callback, adds an engage
     * bar if allowed, and reports NORMAL for the message whatever its type.
     */
    private fun finalizeAnswerMessage() {
        val msgId = lastSeenMsgId
        if (msgId.isEmpty()) return
        // This snapshot copy supplies the type, bubble type and params used for the engage bar
        // decision.
        val finalMessage = findMessageByMsgId(msgId) ?: return
        dotsContext.messageManager.updateMessage(msgId, streamOrImmediately()) {
            finalizeLast()
            val elements = copyElements() as List<DotsElement>
            val positionedElements = elements.moveSourceHeaderToTop()
            dotsContext.log.debugWithTag("DotsStreamChain", "[StreamHandler] finalize reposition, msgId=${msgId}, size=${elements.size}, moved=${positionedElements !== elements}")
            // Identity comparison: the elements are replaced only when moveSourceHeaderToTop
            // returned a different list.
            if (positionedElements !== elements) {
                setElements(positionedElements)
            }
            addCallback {
                setElements((copyElements() as List<DotsElement>).moveSourceHeaderToTop())
            }
            // The last-element check keeps a repeated finalize from adding a second interaction
            // bar.
            if (shouldAttachEngageBar(finalMessage.messageType, finalMessage.bubbleType, finalMessage.messageParams) &&
                copyElements().lastOrNull() !is DotsInteractionElement
            ) {
                addElement(
                    DotsInteractionElement(
                        engageBarFunctions = finalMessage.messageParams?.engageBarFunctions,
                        collected = finalMessage.messageParams?.isCollected() == true,
                    ),
                )
            }
        }

        // Normal status for ai_answer bubbleCallback when streaming line completes.
        dotsContext.reportAnswerBubbleRequestResult(msgId, DotsAnswerEndStatus.NORMAL)
    }

    // --- Host callbacks (default no-ops). Business layer can override to report metrics.

    open fun onRoundFirstAiMessage(roundId: String, messageType: String) {
    }

    /**
     * Called through tryReportAnswerBubbleRequestStart with replyTo as roundId and the recorder's
     * answer order.
     */
    open fun onAnswerPrintStart(roundId: String, answerMessageId: String, order: Int, messageType: String) {
        // answerMessageId here is ai_answer.id.
    }

    /**
     * Called for every newly created message of an answer-print type, with replyTo as uuid.
     */
    open fun onFirstContent(uuid: String, msgId: String) {}

    /**
     * Called on end for every finish reason except content_filter.
     */
    open fun onStreamFinish(uuid: String, source: String, finishReason: String) {}

    /**
     * Called on end with auditType "sync" when the finish reason is content_filter.
     */
    open fun onStreamAudit(uuid: String, source: String, auditType: String) {}

    /**
     * Report thinking content for each thinking stream frame.
     * @param order ai_answer order of the message in its round.
     * @param trackingKey dedupe key of the frame; defaults to the thinking content.
     */
    open fun onThinkingContentFrame(aiMsgId: String, roundId: String, order: Int, thinkingContent: String, trackingKey: String = thinkingContent, adaptive: Boolean = false) {
    }

    // --- Handover surface: empty hooks before/after each data handling.

    open fun beforeStartChunked(data: DotsStreamAgentStartData) {}

    open fun afterStartChunked(data: DotsStreamAgentStartData) {}

    open fun beforeDeltaChunked(data: DotsStreamAgentDeltaData) {}

    open fun afterDeltaChunked(data: DotsStreamAgentDeltaData) {}

    open fun beforeEndChunked(data: DotsStreamAgentEndData) {}

    /**
     * roundSawSuggestOrFollowUp is true when a suggest or follow-up chunk with this replyTo was
     * seen since binding or the last release.
     */
    open fun afterEndChunked(data: DotsStreamAgentEndData, roundSawSuggestOrFollowUp: Boolean) {}

    open fun beforeErrorChunked(data: DotsStreamAgentErrorData) {}

    open fun afterErrorChunked(data: DotsStreamAgentErrorData) {}

    open fun beforeAuditChunked(data: DotsStreamAgentAuditData) {}

    open fun afterAuditChunked(data: DotsStreamAgentAuditData) {}

    open fun beforeSignalChunked(data: DotsStreamAgentSignalData) {}

    open fun afterSignalChunked(data: DotsStreamAgentSignalData) {}

    open fun beforeEventChunked(data: DotsStreamAgentEventData) {}

    open fun afterEventChunked(data: DotsStreamAgentEventData) {}

    /**
     * Runs before resetRoundState, so processors and lastSeenMsgId still hold the previous round's
     * values.
     */
    open fun beforeNewRoundStart(data: DotsStreamAgentStartSignal) {}

    open fun afterNewRoundStart(data: DotsStreamAgentStartSignal) {}

    // --- Internal helpers

    private fun registerToRound(message: DotsAIMessage, replyTo: String) {
        // Looks up the round by replyTo, and uses replyTo itself as the round id when the recorder
        // has none.
        val roundId = dotsContext.messageRecorder.findRoundId(replyTo)
        val targetRoundId = roundId ?: replyTo // fallback：找不到用 replyTo
        dotsContext.messageRecorder.recordMessage(
            roundId = targetRoundId,
            messageId = message.id,
            isAnswerBubble = message is DotsAIAnswerMessage,
        )
    }

    private fun recordRoundContentGenModeIfNeeded(replyTo: String, messageType: String) {
        // Forwards for each new message, with replyTo as the round id.
        onRoundFirstAiMessage(replyTo, messageType)
    }

    private fun releaseConvertor(replyTo: String) {
        // The next chunk with this replyTo gets a fresh processor.
        processors.remove(replyTo)
    }

    private fun tryReportAnswerBubbleRequestStart(
        message: DotsAIMessage,
        replyTo: String,
    ) {
        // Non-answer-print types are not reported. The round id is replyTo itself, with no
        // recorder lookup.
        if (message.messageType !in ANSWER_PRINT_START_TYPES) return
        val answerMessageId = message.id
        val roundId = replyTo
        val order = dotsContext.messageRecorder.findAnswerMessageOrder(answerMessageId)
        onAnswerPrintStart(roundId, answerMessageId, order, message.messageType)
    }

    private fun handleStreamEnd(replyTo: String) {
        // Shared by end and error. Both drop the round's processor and forget the last msgId, so a
        // later frame cannot finalize this round's message again.
        releaseConvertor(replyTo)
        lastSeenMsgId = ""
        // Preserve roundsSawSuggestOrFollowUp and baseDeeplinkCache across frames within a round.
    }

    private fun getOrCreateProcessor(replyTo: String): DotsDataProcessor {
        // Created lazily on the first chunk of a replyTo, including invisible chunks.
        return processors.getOrPut(replyTo) {
            DotsDataProcessor()
        }
    }

    private fun checkMsgIdSwitch(newMsgId: String) {
        // An empty msgId neither finalizes nor replaces the tracked one.
        if (newMsgId.isEmpty()) return
        if (lastSeenMsgId.isNotEmpty() && lastSeenMsgId != newMsgId) {
            finalizeAnswerMessage()
        }
        lastSeenMsgId = newMsgId
    }

    /** Replaces the data of each source header spark element by [transform]; true when one was found. */
    private fun MessageUpdateScope.updateFlipPanelWithDataReady(transform: (JsonObject?) -> JsonObject?): Boolean {
        var found = false
        // Walks a copy so indices stay aligned while transformAt replaces elements in place.
        // transform runs once per matching header, and each header's data is replaced by its
        // result.
        copyElements().forEachIndexed { index, element ->
            if (element is DotsSparkElement && element.templateName == DOTS_TEMPLATE_SOURCE_HEADER) {
                found = true
                val patchedData = transform(element.data)
                transformAt(index) { current -> (current as DotsSparkElement).copy(data = patchedData) }
            }
        }
        return found
    }

    /**
     * Removes one message per id inside the caller's batch.
     */
    private fun MessagesBatchScope.removeMessages(ids: List<String>) = ids.forEach { removeMessage(it) }

    private fun isInvisiblePayload(payload: DotsContentPayload): Boolean {
        // Only BASE_DEEPLINK payloads are invisible.
        return payload.contentPayloadType == DotsContentPayloadType.BASE_DEEPLINK
    }

    private fun resetInputElementStatus(inputId: String) {
        // Resets the element status of the user's input message, whose id is the round's inputId.
        dotsContext.messageManager.updateMessage(inputId, streamOrImmediately()) {
            ResetInputElementStatusUpdate(this, it)
        }
    }

    private fun streamOrImmediately(): MessageWriteMode {
        // Example: a live frame outside replay gives Stream. A cached frame, or any frame inside a
        // replay, gives Immediately.
        val immediately = inReplayMode || currentFrameFromCache
        return if (immediately) MessageWriteMode.Immediately else MessageWriteMode.Stream
    }

    private fun findMessageByMsgId(msgId: String): DotsAIMessage? {
        // Returns null for an empty id, an unknown id, or a message that is not a DotsAIMessage.
        if (msgId.isEmpty()) return null
        return dotsContext.messageManager.getSnapshot().findById(msgId) as? DotsAIMessage
    }

    override fun onRelease(context: ChatAgentContext) {
        // Clears round state plus the two caches that survive rounds. The replay and cache flags
        // are left as they are.
        resetRoundState()
        baseDeeplinkCache.clear()
        roundsSawSuggestOrFollowUp.clear()
    }
}
