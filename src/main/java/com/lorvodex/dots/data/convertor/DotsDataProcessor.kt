/*
 * Turns backend content payloads into render elements for a live stream (instance members) and for
 * restored history (companion members). While streaming, processData keeps BASE_DEEPLINK frames as
 * instance state and converts every other payload through convertPayloadToElements. It uses the
 * adaptive-thinking flag set by bindAdaptiveThinkingContext. postProcessElements then runs the
 * convert module's convert and filter passes with the stored deeplink. For history, toMessageList
 * drops unusable messages and builds a user-input or AI message from each one, then
 * restoreAuthenticToolTrackInfo walks the AI messages in order, carrying track info per replyTo.
 * The deeplink frame and the thinking flag only affect payloads processed after they are set.
 */
package com.lorvodex.dots.data.convertor

import com.lorvodex.chat_agent.element.ChatAgentStreamDataProcessor
import com.lorvodex.chat_agent.element.MergeTarget
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.recovery.DotsPlaceholderScanner
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRenderProjector
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingSearchStats
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingSource
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.DotsThinkingSuffix
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.engagebar.shouldAttachEngageBar
import com.lorvodex.dots.element.output.moveSourceHeaderToTop
import com.lorvodex.dots.entities.content.DotsContentPayload
import com.lorvodex.dots.entities.content.DotsContentPayloadType
import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.entities.content.DotsSmartCall
import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsThinkingElementData
import com.lorvodex.dots.message.DotsAIAnswerMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.util.DotsTimestampFormatter
import com.lorvodex.dots.util.DotsTimestampInjector
import com.lorvodex.dots.util.toBooleanOrDefault
import com.lorvodex.xhs.log.XHSLog

/**
 * Instance members keep state between calls (deeplink, stream ids, thinking flag). The companion
 * functions keep no state between calls.
 */
class DotsDataProcessor : ChatAgentStreamDataProcessor<DotsContentPayload, DotsElement> {

    /**
     * Stays null until a BASE_DEEPLINK payload reaches processData. Elements converted before that
     * frame arrives get a null deeplink.
     */
    private var baseDeeplink: DotsBaseDeeplink? = null
    private var streamMsgId: String = ""
    private var streamReplyTo: String = ""
    /**
     * Overwrites both ids on every call; they start as empty strings.
     */
    fun bindStreamContext(msgId: String, replyTo: String) {
        streamMsgId = msgId
        streamReplyTo = replyTo
    }

    /**
     * Passed as containsModelThinking to every streaming conversion. It keeps its last value until
     * bindAdaptiveThinkingContext changes it, and starts false, so THINKING payloads become plain
     * thinking elements by default.
     */
    private var adaptiveThinkingActivatedForFrame: Boolean = false

    override fun processData(data: DotsContentPayload): List<DotsElement> {
        // BASE_DEEPLINK is a session-level parameter frame, not a render element.
        if (data.contentPayloadType == DotsContentPayloadType.BASE_DEEPLINK) {
            // Replaces any earlier deeplink, with null if the frame carries none.
            baseDeeplink = data.baseDeeplink
            return emptyList()
        }
        // Unknown payload types make convertPayloadToElements return null, which becomes an empty
        // result here.
        val defaults = convertPayloadToElements(
            data,
            baseDeeplink = baseDeeplink,
            containsModelThinking = adaptiveThinkingActivatedForFrame
        ) ?: emptyList()
        // Tag stream images so they are known to come from the stream.
        defaults.forEach { e ->
            if (e is DotsImageElement) {
                // Mutates the image info objects in place rather than building new elements.
                e.imageInfo.forEach { it.isFromStream = true }
            }
        }
        return defaults
    }

    /**
     * Runs three steps in order: convert, copy ids by position, then filter. Ids are copied before
     * filtering so that index i in both lists still refers to the same slot.
     */
    override fun postProcessElements(elements: List<DotsElement>): List<DotsElement> {
        val rawConverted = DotsModuleCenter.convertModule.convertElements(
            elements = elements,
            deeplink = baseDeeplink,
        )
        // Keep ids of elements whose class at the same position is unchanged.
        for (index in 0 until minOf(elements.size, rawConverted.size)) {
            val previous = elements[index]
            val converted = rawConverted[index]
            // Compares exact runtime classes, so a subclass does not match. Example: input
            // [Thinking, Image] converted to [Thinking, Text] copies the id only at index 0.
            // Elements past the shorter list keep their own ids.
            if (previous.javaClass == converted.javaClass) {
                converted.inheritIdFrom(previous)
            }
        }
        // Filtering runs last, so it may drop elements that just inherited an id.
        return DotsModuleCenter.convertModule.filterElements(rawConverted, baseDeeplink)
    }

    override fun resolveMergeTarget(
        workingElements: List<DotsElement>,
        newElement: DotsElement,
    ): MergeTarget = DotsModuleCenter.convertModule.resolveMergeTarget(workingElements, newElement)

    /**
     * Must be called before processData for the payloads it should affect; the value is reused for
     * every later payload.
     */
    fun bindAdaptiveThinkingContext(containsModelThinking: Boolean) {
        adaptiveThinkingActivatedForFrame = containsModelThinking
    }

    companion object {
        private const val TAG = "DotsDataProcessor"

        /** Metadata key in message.msgInfo.extra carrying the display_label. */
        private const val DISPLAY_LABEL_KEY = "display_label"
        /**
         * Message types that close out a turn in restoreAuthenticToolTrackInfo: a message of one
         * of these types without thinking content takes the buffered track info and clears the
         * buffer.
         */
        private val HISTORY_ANSWER_MESSAGE_TYPES = setOf(
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_ERROR.type,
            DotsMessageType.AI_INTERRUPT.type,
            DotsMessageType.AI_AUDIT.type,
        )

        /**
         * Convert one backend DotsHistoryMessage into an app-side message.
         *
         * Returns null when the AI message has nothing to render.
         */
        private fun convertHistoryMessage(
            message: DotsHistoryMessage,
            historyRestored: Boolean = false,
            replyScene: DotsMessageInputType? = null,
        ): DotsMessage? {
            // Only the first payload decides the kind. With no payloads, or a null type, this is
            // an empty string, which leads to the AI path.
            val messageType = message.msgInfo.payloads.firstOrNull()?.messageType.orEmpty()
            if (messageType == DotsMessageType.USER_INPUT.type) {
                return buildUserInputMessage(message, historyRestored, replyScene)
            }
            // isHistoryRestored is set only when buildAiMessage returns a message; null results
            // stay null.
            return buildAiMessage(message, messageType)?.apply {
                this.isHistoryRestored = historyRestored
            }
        }

        private fun buildUserInputMessage(
            message: DotsHistoryMessage,
            historyRestored: Boolean = false,
            replyScene: DotsMessageInputType? = null,
        ): DotsInputMessage {
            // Only USER_INPUT payloads contribute, and their inputs are joined in payload order. A
            // payload with null inputs adds nothing.
            val inputs = message.msgInfo.payloads
                .filter { it.contentPayloadType == DotsContentPayloadType.USER_INPUT }
                .flatMap { it.inputs.orEmpty() }
            return DotsInputMessage.DotsInputMessageFactory.createMessage(
                items = inputs,
                inputType = replyScene ?: DotsMessageInputType.TYPING_INPUT,
                id = message.msgId,
                timestamp = message.timestamp,
            ).apply { isHistoryRestored = historyRestored }
        }

        private fun buildAiMessage(
            message: DotsHistoryMessage,
            messageType: String,
        ): DotsAIMessage? {
            // Each BASE_DEEPLINK payload overwrites this, so the last non-null one wins. It is
            // collected before any conversion, so element payloads that come before the deeplink
            // payload still get it.
            var baseDeeplink: DotsBaseDeeplink? = null
            // First messageParams found among the payloads.
            var messageParams: DotsMessageParams? = null
            message.msgInfo.payloads.forEach { payload ->
                if (payload.contentPayloadType == DotsContentPayloadType.BASE_DEEPLINK) {
                    payload.baseDeeplink?.let { baseDeeplink = it }
                }
                // messageParams may come from a payload of any type; only the first non-null value
                // is kept.
                if (messageParams == null) {
                    payload.messageParams?.let { messageParams = it }
                }
            }
            // Placeholder messages are restored as a thinking bubble.
            if (DotsPlaceholderScanner.isPlaceholder(message)) {
                XHSLog.infoAppLog(
                    "DotsBuildAiMessage",
                    "[buildAiMessage] PLACEHOLDER msgId=${message.msgId}, replyTo=${message.replyTo}"
                )
                // toThinkingElement(null) gives empty content, action "init" and no suffix.
                return DotsAIMessage(
                    id = message.msgId,
                    replyTo = message.replyTo,
                    messageType = DotsMessageType.AI_THINKING.type,
                    initialElements = listOf(toThinkingElement(null)),
                    timestamp = message.timestamp,
                    isStream = false,
                )
            }
            val stepElements = ArrayList<DotsElement>()
            // Tracks whether the current payload follows a MODEL_THINKING payload. THINKING and
            // BASE_DEEPLINK keep the flag; any other type resets it. Example: [MODEL_THINKING,
            // THINKING, ELEMENT, THINKING] gives true, true, false, false, so only the first
            // THINKING can become an adaptive step.
            var containsModelThinking = false
            for (payload in message.msgInfo.payloads) {
                when (payload.contentPayloadType) {
                    DotsContentPayloadType.MODEL_THINKING -> containsModelThinking = true
                    DotsContentPayloadType.THINKING,
                    DotsContentPayloadType.BASE_DEEPLINK -> Unit
                    else -> containsModelThinking = false
                }
                val elements = convertPayloadToElements(
                    payload = payload,
                    baseDeeplink = baseDeeplink,
                    containsModelThinking = containsModelThinking,
                )
                // Null results (BASE_DEEPLINK and unhandled types) are skipped; empty lists add
                // nothing.
                if (elements != null) stepElements.addAll(elements)
            }
            // Same convert and filter passes as the streaming path, but without the id inheritance
            // step of postProcessElements.
            val converted = DotsModuleCenter.convertModule.convertElements(stepElements, baseDeeplink)
            val renderElements = DotsModuleCenter.convertModule.filterElements(converted, baseDeeplink)
            // Drop bubbles whose converted element list is empty.
            if (renderElements.isEmpty()) {
                XHSLog.warnAppLog(
                    "DotsBuildAiMessage",
                    "[buildAiMessage] dropped, renderElements is empty, msgId=${message.msgId}"
                )
                return null
            }
            // Falls back to AI_ANSWER when the first payload has no message type.
            val resolvedMessageType = messageType.takeIf { it.isNotEmpty() } ?: DotsMessageType.AI_ANSWER.type
            // The engage-bar decision uses the bubble type computed from renderElements before the
            // engagement element is appended.
            val finalElements = if (shouldAttachEngageBar(
                    messageType = resolvedMessageType,
                    bubbleType = DotsAIMessage.computeBubbleType(renderElements),
                    params = messageParams,
                )
            ) {
                // A missing "disliked" key yields false.
                val engageBarDisliked = message.msgInfo.extra["disliked"]?.toBooleanOrDefault(false) ?: false
                // Bookmarked check state: prefer messageParams.isCollected, fall back
                // to the msgInfo extra map.
                val engageBarCollected = messageParams?.isCollected()
                    ?: message.msgInfo.extra["favorited"]?.toBooleanOrDefault(false)
                    ?: message.msgInfo.extra["collected"]?.toBooleanOrDefault(false)
                    ?: false
                val engagement = DotsInteractionElement(
                    disliked = engageBarDisliked,
                    engageBarFunctions = messageParams?.engageBarFunctions,
                    collected = engageBarCollected,
                )
                // The engagement element is appended last; moveSourceHeaderToTop then reorders the
                // combined list.
                renderElements + engagement
            } else {
                renderElements
            }
            val finalElementsWithSourceTop = finalElements.moveSourceHeaderToTop()
            // elementsCount and elementClasses describe the elements before conversion and
            // filtering, so they can differ from the render and final counts.
            XHSLog.infoAppLog(
                "DotsBuildAiMessage",
                "[buildAiMessage] msgId=${message.msgId}, messageType=$resolvedMessageType, payloadCount=${message.msgInfo.payloads.size}, elementsCount=${stepElements.size}, renderElementsCount=${renderElements.size}, finalElementsCount=${finalElementsWithSourceTop.size}, elementClasses=${stepElements.map { it::class.qualifiedName }}"
            )
            // Only AI_ANSWER and AI_SUBSCRIPTION build an answer message carrying versions and the
            // deeplink; every other type gets a plain DotsAIMessage without them.
            val aiMessage = if (
                resolvedMessageType == DotsMessageType.AI_ANSWER.type ||
                resolvedMessageType == DotsMessageType.AI_SUBSCRIPTION.type
            ) {
                DotsAIAnswerMessage(
                    id = message.msgId,
                    replyTo = message.replyTo,
                    initialElements = finalElementsWithSourceTop,
                    timestamp = message.timestamp,
                    isStream = false,
                    messageType = resolvedMessageType,
                    params = messageParams,
                ).also {
                    it.maxVersion = message.maxVersion
                    it.currentVersion = message.currentVersion
                    it.baseDeeplink = baseDeeplink
                }
            } else {
                // This branch also takes the elements with the engage bar and the source header
                // moved to the top.
                DotsAIMessage(
                    id = message.msgId,
                    replyTo = message.replyTo,
                    messageType = resolvedMessageType,
                    initialElements = finalElementsWithSourceTop,
                    timestamp = message.timestamp,
                    isStream = false,
                    messageParams = messageParams,
                )
            }
            // A missing or non-string label gives an empty string. A missing or non-string scene
            // leaves unreportedScene null.
            aiMessage.displayLabel = (message.msgInfo.extra[DISPLAY_LABEL_KEY] as? String).orEmpty()
            aiMessage.unreportedScene = message.msgInfo.extra["scene"] as? String
            // Runs after the elements and labels are set on the message.
            aiMessage.updateBubbleType()
            return aiMessage
        }

        /**
         * A null result means the payload type yields no elements at all (BASE_DEEPLINK or an
         * unhandled type). An empty list means an element-bearing payload had nothing usable.
         * config is applied to each created element; no caller in this file passes one, so it
         * stays the identity.
         */
        private fun convertPayloadToElements(
            payload: DotsContentPayload,
            baseDeeplink: DotsBaseDeeplink?,
            containsModelThinking: Boolean = false,
            config: ((DotsElement) -> DotsElement) = { it },
        ): List<DotsElement>? {
            when (payload.contentPayloadType) {
                DotsContentPayloadType.ELEMENT -> {
                    val element = payload.element ?: return emptyList()
                    // If createElement returns null for the element, the result is an empty list.
                    return listOfNotNull(
                        DotsModuleCenter.convertModule.createElement(element, baseDeeplink)?.let(config)
                    )
                }

                DotsContentPayloadType.ELEMENTS -> {
                    val elements = payload.elements ?: return emptyList()
                    if (elements.isEmpty()) return emptyList()
                    val convertModule = DotsModuleCenter.convertModule
                    return elements.mapNotNull { elementData ->
                        convertModule.createElement(elementData, baseDeeplink)?.let(config)
                    }
                }

                // A THINKING payload always yields exactly one element, even when its thinking
                // data is null.
                DotsContentPayloadType.THINKING -> {
                    val thinking = payload.thinking
                    return listOf(
                        if (thinking != null) {
                            // Becomes an adaptive step only when the flag is set and both stepId
                            // and partKind are non-empty. Otherwise it becomes a plain thinking
                            // element.
                            if (containsModelThinking && hasAdaptiveStepIdentity(thinking)) {
                                // partKind is known to be non-empty here, so the fallback argument
                                // is never used.
                                toAdaptiveThinkingStepElement(thinking, thinking.partKind)
                            } else {
                                toThinkingElement(thinking)
                            }
                        } else {
                            toThinkingElement(null)
                        }
                    )
                }

                DotsContentPayloadType.MODEL_THINKING -> {
                    val thinking = payload.thinking
                    // A MODEL_THINKING payload with no stepId yields nothing. When partKind is
                    // empty, the step gets "model_thinking".
                    return if (thinking != null && thinking.stepId.isNotEmpty()) {
                        listOf(toAdaptiveThinkingStepElement(thinking, "model_thinking"))
                    } else {
                        emptyList()
                    }
                }

                DotsContentPayloadType.SMART_CALL -> {
                    return toFortunaElements(payload.smartCalls)
                }

                DotsContentPayloadType.BASE_DEEPLINK -> {
                    // Returns null rather than an empty list so that callers can skip this frame.
                    return null
                }

                else -> {
                    return null
                }
            }
        }

        private fun hasAdaptiveStepIdentity(thinking: DotsThinkingElementData): Boolean {
            return thinking.stepId.isNotEmpty() &&
                thinking.partKind.isNotEmpty()
        }

        private fun toAdaptiveThinkingStepElement(
            thinking: DotsThinkingElementData,
            fallbackPartKind: String,
        ): DotsAdaptiveThinkingStepElement {
            // The title falls back to content when empty. visible is true unless the data says
            // false, so null counts as visible. Null lists become empty lists.
            return DotsAdaptiveThinkingStepElement(
                stepId = thinking.stepId,
                partKind = thinking.partKind.ifEmpty { fallbackPartKind },
                phase = thinking.phase,
                roundId = thinking.roundId,
                title = thinking.title.ifEmpty { thinking.content },
                carouselTitleList = thinking.carouselTitleList.orEmpty(),
                snippet = thinking.snippet,
                description = thinking.description,
                emoji = thinking.emoji,
                lottie = thinking.lottie,
                visible = thinking.visible != false,
                sources = thinking.sources.orEmpty().map {
                    // Sources are copied field by field, keeping their original order.
                    DotsAdaptiveThinkingSource(
                        sourceType = it.sourceType,
                        sourceId = it.sourceId,
                        rank = it.rank,
                        url = it.url,
                        title = it.title,
                        coverUrl = it.coverUrl,
                        nickname = it.nickname,
                        avatarUrl = it.avatarUrl,
                        likedCount = it.likedCount,
                        siteName = it.siteName,
                        logoUrl = it.logoUrl,
                    )
                },
                searchStats = thinking.searchStats?.let {
                    DotsAdaptiveThinkingSearchStats(
                        experienceCount = it.experienceCount,
                        marketingFilteredCount = it.marketingFilteredCount,
                    )
                },
                content = thinking.content,
                action = thinking.action,
                response = thinking.response,
                suffix = toThinkingSuffix(thinking),
            )
        }

        private fun toThinkingElement(data: DotsThinkingElementData?): DotsElement {
            // The action defaults to "init" when it is null or empty.
            return DotsThinkingElement(
                content = data?.content.orEmpty(),
                action = data?.action?.takeIf { it.isNotEmpty() } ?: "init",
                suffix = data?.let { toThinkingSuffix(it) },
            )
        }

        private fun toThinkingSuffix(data: DotsThinkingElementData): DotsThinkingSuffix? {
            // Returns null whenever the data carries no suffix.
            return data.suffix?.let {
                DotsThinkingSuffix(
                    icon = it.icon,
                    iconDark = it.iconDark,
                    text = it.text,
                )
            }
        }

        /**
         * Builds one Fortuna element per smart call that has data, keeping the order of the smart
         * calls.
         */
        private fun toFortunaElements(smartCalls: List<DotsSmartCall>?): List<DotsElement> {
            XHSLog.infoAppLog(
                TAG,
                "[toFortunaElements] input smartCalls.size=${smartCalls?.size ?: 0}",
            )
            // A null or empty list returns right after logging a size of 0.
            if (smartCalls.isNullOrEmpty()) return emptyList()
            val result = smartCalls.mapIndexedNotNull { index, smartCall ->
                val data = smartCall.data
                if (data == null) {
                    XHSLog.warnAppLog(
                        TAG,
                        "[toFortunaElements] index=$index dropped, smartCall.data is null, kind=${smartCall.kind}",
                    )
                    null
                } else {
                    val bundleName = data.bundleInfo?.bundleName.orEmpty()
                    // nanoTime plus index keeps each element's surfaceId unique.
                    val surfaceId = "${bundleName}_${System.nanoTime()}_$index"
                    XHSLog.infoAppLog(
                        TAG,
                        "[toFortunaElements] index=$index built, bundleName=$bundleName, surfaceId=$surfaceId, kind=${smartCall.kind}, surfaceType=${data.surfaceType}",
                    )
                    // The whole smart call is stored, not only its data.
                    DotsFortunaElement(surfaceId, smartCall)
                }
            }
            XHSLog.infoAppLog(
                TAG,
                "[toFortunaElements] output fortunaElements.size=${result.size}",
            )
            return result
        }

        fun toMessageList(
            historyMessages: List<DotsHistoryMessage>,
            historyRestored: Boolean = false,
            replyScene: DotsMessageInputType? = null,
        ): List<DotsMessage> {
            // AI_GSB messages are kept only when the config enables them, judged by the first
            // payload's type.
            val showGsb = DotsModuleCenter.configModule.isGsbEnabled()
            // Messages without a msgId are dropped before conversion and never appear in the
            // result.
            val validHistory = historyMessages
                .filter { it.msgId.isNotEmpty() }
                .filter { showGsb || it.msgInfo.payloads.firstOrNull()?.messageType != DotsMessageType.AI_GSB.type }

            if (replyScene == null) {
                val messages = validHistory.mapNotNull { message ->
                    convertHistoryMessage(
                        message = message,
                        historyRestored = historyRestored,
                        replyScene = null,
                    )
                }
                // AI messages that convert to null are already gone before track info is restored.
                return restoreAuthenticToolTrackInfo(messages)
            }

            // Only the leading run of user-input messages carries `replyScene`;
            // once any other message is met, the rest get no scene.
            var newestReplyResolved = true
            val messages = validHistory.mapNotNull { message ->
                val isUserInput = message.msgInfo.payloads.firstOrNull()
                    ?.messageType == DotsMessageType.USER_INPUT.type
                val effectiveScene = if (newestReplyResolved && isUserInput) {
                    replyScene
                } else {
                    newestReplyResolved = false
                    null
                }
                convertHistoryMessage(
                    message = message,
                    historyRestored = historyRestored,
                    replyScene = effectiveScene,
                )
            }
            return restoreAuthenticToolTrackInfo(messages)
        }

        // Inserts a timestamp row before a non-answer message when it is the first
        // dated one (if the config allows) or at least 30 minutes after the previous one.
        fun insertTimestamps(
            messages: List<DotsMessage>,
            timestampConfig: DotsTimestampInjector.Config,
        ): List<DotsMessage> {
            // A null or non-numeric previous timestamp counts as having no previous message.
            var lastTimestamp: Long? = timestampConfig.prevMessageTimestamp?.toLongOrNull()
            return buildList {
                for (message in messages) {
                    // A message with a non-numeric timestamp never gets a row and does not move
                    // lastTimestamp.
                    val currentTimestamp = message.timestamp.toLongOrNull()
                    val isAnswer = message.messageType == DotsMessageType.AI_ANSWER.type

                    // Answers never get a row. Example: with lastTimestamp 0, a message at
                    // 1,800,000 ms (exactly 30 minutes) gets a row, but one at 1,799,999 does not.
                    val shouldInsert = !isAnswer && currentTimestamp != null && run {
                        if (lastTimestamp == null) {
                            // The first dated message gets a row only for a history conversation
                            // or when no more history remains.
                            timestampConfig.isHistoryConversation || timestampConfig.hasNoMoreHistory
                        } else {
                            (currentTimestamp - lastTimestamp!!) >= 30 * 60 * 1000L
                        }
                    }

                    if (shouldInsert && currentTimestamp != null) {
                        add(DotsTimestampMessage(DotsTimestampFormatter.formatTimestamp(currentTimestamp)))
                    }

                    // Every dated message updates lastTimestamp, answers included, so each gap is
                    // measured from the previous dated message of any type.
                    currentTimestamp?.let { lastTimestamp = it }
                    add(message)
                }
            }
        }

        /**
         * Walks AI messages in list order with a buffer keyed by replyTo, so info found on an
         * earlier message of a turn carries forward to later ones until an answer closes the turn.
         * Messages are changed in place and the same list is returned.
         */
        private fun restoreAuthenticToolTrackInfo(messages: List<DotsMessage>): List<DotsMessage> {
            val queryTypeBuffer = mutableMapOf<String, DotsAuthenticToolTrackInfo>()

            messages.filterIsInstance<DotsAIMessage>().forEach { message ->
                if (message.replyTo.isEmpty()) return@forEach

                // A suffix on either kind of thinking element marks the turn as a lightweight
                // authentic tool call.
                val hasSuffix = message.fullElements.any { element ->
                    (element is DotsThinkingElement && element.suffix != null) ||
                        (element is DotsAdaptiveThinkingStepElement && element.suffix != null)
                }

                val messageTrackInfo = queryTypeBuffer[message.replyTo]
                    ?: DotsAuthenticToolTrackInfo.empty

                // A suffix overrides whatever is buffered with (1, LIGHTWEIGHT).
                val effectiveTrackInfo = if (hasSuffix) {
                    DotsAuthenticToolTrackInfo(1, DotsAuthenticToolType.LIGHTWEIGHT)
                } else {
                    messageTrackInfo
                }.let { trackInfo ->
                    if (trackInfo.ifAuthenticToolcall == 1) {
                        // Example: buffered (1, LIGHTWEIGHT) and a projection in RN_BUBBLE mode
                        // gives (1, HEAVYWEIGHT), which is then buffered for later messages of the
                        // turn.
                        val projection = DotsAdaptiveThinkingRenderProjector.project(message)
                        if (projection?.mode == DotsAdaptiveThinkingRenderProjector.Mode.RN_BUBBLE) {
                            trackInfo.copy(authenticToolType = DotsAuthenticToolType.HEAVYWEIGHT)
                        } else {
                            trackInfo
                        }
                    } else {
                        trackInfo
                    }
                }

                // Only info with ifAuthenticToolcall == 1 is buffered or assigned here.
                if (effectiveTrackInfo.ifAuthenticToolcall == 1) {
                    queryTypeBuffer[message.replyTo] = effectiveTrackInfo
                    message.authenticToolTrackInfo = effectiveTrackInfo
                }

                // Thinking counts either by message type or by any thinking element in
                // fullElements.
                val hasThinking = message.messageType == DotsMessageType.AI_THINKING.type ||
                    message.fullElements.any { element ->
                        element is DotsThinkingElement || element is DotsAdaptiveThinkingStepElement
                    }
                // An answer-type message without thinking always gets the effective info, even the
                // empty one. It also removes the buffer entry, so a later turn with the same
                // replyTo starts fresh. Example: a thinking message with a suffix, then an answer
                // with the same replyTo: both get (1, LIGHTWEIGHT) unless the answer's projection
                // upgrades it.
                if (!hasThinking && message.messageType in HISTORY_ANSWER_MESSAGE_TYPES) {
                    message.authenticToolTrackInfo = effectiveTrackInfo
                    queryTypeBuffer.remove(message.replyTo)
                }
            }
            return messages
        }

    }
}
