/*
 * Holds back post-answer messages (suggest, follow-up, option follow-up) that belong to the same
 * reply round as a GSB card, then tells the caller what to remove and what to show once the card
 * is resolved. onMessages parses GSB cards from each batch, records reply links and returns IDs to
 * hold. decide is asked about each post-answer message as it arrives and answers SHOW_NOW or HOLD.
 * The complete* methods end the card, return a Completion and then wipe all shared state through
 * clearState. Every public method is synchronized on the instance because they all read and write
 * the same maps and fields.
 */
package com.lorvodex.dots.coordinator

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.entities.gsb.DotsGsbCardData
import com.lorvodex.dots.entities.gsb.DotsGsbProtocol
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.util.DotsGson
import com.lorvodex.dots.util.dotsLogger

/**
 * GSB 卡片与回答后续消息（suggest / follow_up / option_follow_up）的编排器。
 * 暂扣与当前 GSB 卡片同一轮的后续消息，待卡片交互完成后再按候选释放。
 */
class DotsPostAnswerContentCoordinator {

    /**
     * HOLD means the caller should not display the message yet; it is released later, if at all,
     * through a Completion.
     */
    enum class Decision { SHOW_NOW, HOLD }

    /**
     * Result of ending a card: message IDs the caller should take off screen, and held messages it
     * should now display.
     */
    class Completion(
        val messageIdsToRemove: List<String>,
        val messagesToShow: List<DotsAIMessage>
    )

    //guide / select 卡片的分组状态
    private class GsbGroupState(
        val candidateGroupId: String,
        var reply1MessageId: String,
        val replyTo: String,
        var reply2MessageId: String = "",
        var activeCardMessageId: String = "",
        var activeCardType: String = ""
    )

    //feedback 卡片状态
    private class FeedbackState(
        val cardMessageId: String,
        val replyTo: String
    )

    /**
     * At most one of these two is non-null after a guide, feedback or select card is parsed,
     * because each of those branches clears the other one.
     */
    private var gsbState: GsbGroupState? = null
    private var feedbackState: FeedbackState? = null

    //已解析的 GSB 卡片，按卡片消息 ID 索引
    private val cardsById = mutableMapOf<String, DotsGsbCardData>()
    /**
     * Holds the holdable AI messages seen by onMessages plus every message passed to decide,
     * whatever its type; only clearState empties it.
     */
    private val messagesById = mutableMapOf<String, DotsAIMessage>()
    /**
     * Maps a candidate message ID to the messages held under it; the reverse hold moves a message
     * so that it sits under a single candidate.
     */
    private val heldMessagesByCandidate = mutableMapOf<String, MutableList<DotsAIMessage>>()
    /**
     * Maps a select button value to its candidate message ID; it is filled only by a select card
     * and is cleared by a feedback card or by clearState.
     */
    private val candidateByButtonValue = mutableMapOf<String, String>()
    /**
     * Child-to-parent reply links, walked by resolveRootReplyId to find the first message of a
     * round.
     */
    private val replyToByMessageId = mutableMapOf<String, String>()
    /**
     * The most recently parsed card of any type and its root reply ID; isSameRound uses these even
     * when gsbState is null, for example while a feedback card is showing.
     */
    private var activeCardMessageId: String = ""
    private var activeRoundReplyTo: String = ""

    @Synchronized
    fun decide(message: DotsAIMessage): Decision = decideSuggest(message)

    /**
     * 收到一批新消息，识别其中的 GSB 卡片并更新状态，返回需要暂存的消息 ID。
     */
    @Synchronized
    fun onMessages(messages: List<DotsMessage>): List<String> {
        // With coordination switched off, every stored link and hold is dropped and the IDs of the
        // GSB messages in this batch are returned instead of post-answer ones.
        if (!DotsModuleCenter.instance.configModule.isCoordinatorEnabled()) {
            clearState()
            return messages
                .filter { it.messageType == DotsMessageType.AI_GSB.type }
                .map { it.id }
        }
        val incomingTypes = describeMessages(messages)
        dotsLogger.i(
            GSB_CHAIN_TAG,
            "[Coordinator] onMessages enter, messages=$incomingTypes, ${describeState()}"
        )
        // Reply links are recorded before any card is parsed, so resolveRoundReplyTo can follow a
        // link from a message that arrives in the same batch as its card.
        recordReplyTo(messages)
        val parsedMessages = messages.filterIsInstance<DotsAIMessage>()
        parsedMessages
            .filter { isHoldableType(it) }
            .forEach { message -> messagesById[message.id] = message }

        // Cards are handled in batch order, so when a batch carries several cards the last one
        // owns the active fields.
        for (message in messages) {
            val rawReplyTo = (message as? DotsAIMessage)?.replyTo.orEmpty()
            val cardData = parseGsbCard(message) ?: continue
            val roundReplyTo = resolveRoundReplyTo(cardData, rawReplyTo)
            activeCardMessageId = message.id
            activeRoundReplyTo = roundReplyTo
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] GSB parsed, messageId=${message.id}, cardType=${cardData.cardType}, " +
                    "targetMsgId=${cardData.targetMsgId}, candidateGroupId=${cardData.candidateGroupId}, " +
                    "rawReplyTo=$rawReplyTo, roundReplyTo=$roundReplyTo"
            )
            cardsById[message.id] = cardData

            // A card type outside these three still updates cardsById and the active fields but
            // leaves both group states as they were.
            when (cardData.cardType) {
                GSB_CARD_TYPE_GUIDE -> {
                    feedbackState = null
                    // A guide card starts a fresh group with reply1 set to the card's target
                    // message; existing held messages and button mappings are kept.
                    gsbState = GsbGroupState(
                        candidateGroupId = cardData.candidateGroupId,
                        reply1MessageId = cardData.targetMsgId,
                        replyTo = roundReplyTo,
                        activeCardMessageId = message.id,
                        activeCardType = cardData.cardType
                    )
                }

                GSB_CARD_TYPE_FEEDBACK -> {
                    gsbState = null
                    heldMessagesByCandidate.clear()
                    candidateByButtonValue.clear()
                    feedbackState = FeedbackState(
                        cardMessageId = message.id,
                        replyTo = roundReplyTo
                    )
                }

                // A select card continues the current group when DotsGsbProtocol reports the
                // candidate groups as matching; otherwise it starts a new group, whose active
                // fields are filled just below.
                GSB_CARD_TYPE_SELECT -> {
                    feedbackState = null
                    val state = gsbState
                        ?.takeIf {
                            DotsGsbProtocol.candidateGroupMatches(
                                it.candidateGroupId,
                                cardData.candidateGroupId
                            )
                        }
                        ?: GsbGroupState(
                            candidateGroupId = cardData.candidateGroupId,
                            reply1MessageId = cardData.targetMsgId,
                            replyTo = roundReplyTo
                        )
                    state.activeCardMessageId = message.id
                    state.activeCardType = cardData.cardType
                    candidateByButtonValue.clear()
                    // Example: buttons "a","b","c" with reply1 "r1" map a→r1, b→b, c→c and set
                    // reply2 to "b" if it was empty; with reply1 empty, a→a and reply1 becomes
                    // "a".
                    cardData.buttons.forEachIndexed { index, button ->
                        val candidateMessageId = if (index == 0) {
                            state.reply1MessageId
                                .ifEmpty { button.value }
                                .also { state.reply1MessageId = it }
                        } else {
                            button.value.also { value ->
                                if (state.reply2MessageId.isEmpty()) {
                                    state.reply2MessageId = value
                                }
                            }
                        }
                        candidateByButtonValue[button.value] = candidateMessageId
                    }
                    gsbState = state
                }
            }
        }

        // Once the state is updated, every observed message, including those from earlier batches,
        // is checked again against the current card.
        return holdObservedPostAnswerMessages().also { idsToHold ->
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] onMessages completed, idsToHold=$idsToHold, ${describeState()}"
            )
        }
    }

    /**
     * 不经用户选择直接结束当前卡片：保留默认候选下暂存的消息，移除卡片及其它候选的消息。
     */
    @Synchronized
    fun completeWithDefault(): Completion? {
        val state = gsbState
        if (state == null) {
            // A feedback card has no candidates, so ending it by default removes only the card and
            // shows nothing.
            val feedback = feedbackState ?: return null
            val completion = Completion(listOf(feedback.cardMessageId), emptyList())
            clearState()
            return completion
        }
        // mutableMapOf keeps insertion order, so this is the first button's candidate; without
        // button mappings, as in the guide stage, reply1 is used.
        val defaultCandidate = candidateByButtonValue.values.firstOrNull()
            .orEmpty()
            .ifEmpty { state.reply1MessageId }
        // The active card and all messages held under every non-default candidate are removed;
        // distinct drops an ID listed twice.
        val messageIdsToRemove = buildList {
            if (state.activeCardMessageId.isNotEmpty()) {
                add(state.activeCardMessageId)
            }
            heldMessagesByCandidate.forEach { (candidate, messages) ->
                if (candidate != defaultCandidate) {
                    addAll(messages.map { it.id })
                }
            }
        }.distinct()
        val messagesToShow = filterSuggestions(heldMessagesByCandidate[defaultCandidate].orEmpty())
        val completion = Completion(messageIdsToRemove, messagesToShow)
        clearState()
        return completion
    }

    /**
     * 用户在 select 卡片上选择后，按按钮 value 映射到候选消息，释放该候选下暂存的消息。
     */
    @Synchronized
    fun completeSelection(cardMessageId: String, selectedMessageId: String): Completion? {
        // Returns null and leaves all state untouched when there is no group, when the card is not
        // the active one, when the selection is empty, or when the value is not a known button.
        val state = gsbState ?: return null
        if (state.activeCardMessageId != cardMessageId || selectedMessageId.isEmpty()) return null
        val candidateMessageId = candidateByButtonValue[selectedMessageId] ?: return null

        val heldMessages = heldMessagesByCandidate[candidateMessageId].orEmpty()

        val messagesToShow = filterSuggestions(heldMessages)
        // Only the card is listed for removal here; messages held under other candidates are not
        // included.
        val compl = Completion(listOf(cardMessageId), messagesToShow)
        clearState()
        return compl
    }

    @Synchronized
    fun completeFeedback(cardMessageId: String): Completion? {
        val feedback = feedbackState
        if (feedback != null && feedback.cardMessageId == cardMessageId) {
            // Releases every observed message whose reply chain has the same root as the feedback
            // round; an empty feedback replyTo releases nothing.
            val messagesToShow = messagesById.values
                .asSequence()
                .filter { feedback.replyTo.isNotEmpty() && resolveRootReplyId(it.replyTo) == resolveRootReplyId(feedback.replyTo) }
                .toList()
                .let { filterSuggestions(it) }
            val completion = Completion(
                messageIdsToRemove = listOf(cardMessageId),
                messagesToShow = messagesToShow
            )
            clearState()
            return completion
        } else {
            // For a card that is not the current feedback card, only its parsed data is forgotten
            // and the coordinator state stays as it is.
            cardsById.remove(cardMessageId)
            return null
        }
    }

    @Synchronized
    fun findCard(cardMessageId: String): DotsGsbCardData? = cardsById[cardMessageId]

    @Synchronized
    fun removeCard(cardMessageId: String) {
        // Clearing the active markers makes decide and the reverse hold treat the group as
        // inactive, but held messages and button mappings stay, so completeWithDefault can still
        // use them while completeSelection for this card now returns null.
        if (gsbState?.activeCardMessageId == cardMessageId) {
            gsbState?.activeCardMessageId = ""
            gsbState?.activeCardType = ""
        }
        if (activeCardMessageId == cardMessageId) {
            activeCardMessageId = ""
            activeRoundReplyTo = ""
        }
        cardsById.remove(cardMessageId)
    }

    @Synchronized
    fun findRoundReplyTo(cardMessageId: String): String? {
        // Only the active guide or select card has a round here; feedback cards never match
        // because they live outside gsbState.
        return gsbState
            ?.takeIf { it.activeCardMessageId == cardMessageId && it.replyTo.isNotEmpty() }
            ?.replyTo
    }

    private fun holdObservedPostAnswerMessages(): List<String> {
        val state = gsbState
        if (state == null) {
            val feedback = feedbackState
            // In the feedback case IDs are returned for holding but nothing is filed in
            // heldMessagesByCandidate; completeFeedback finds them again by round.
            if (feedback != null) {
                return messagesById.values
                    .asSequence()
                    .filter { feedback.replyTo.isNotEmpty() && resolveRootReplyId(it.replyTo) == resolveRootReplyId(feedback.replyTo) }
                    .map { it.id }
                    .distinct()
                    .toList()
            }
            dotsLogger.i(GSB_CHAIN_TAG, "[Coordinator] reverse hold skipped: no state")
            return emptyList()
        }
        // activeCardType is empty only after removeCard cleared it, since each guide and select
        // branch sets it.
        if (state.activeCardType.isEmpty()) {
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] reverse hold skipped: inactive card, ${describeState()}"
            )
            return emptyList()
        }

        // The sequence is lazy, so each message passes filter and then onEach before the next is
        // read; onEach works out the candidate again with logging turned off.
        return messagesById.values
            .asSequence()
            .filter { msg ->
                val sameFallback = state.replyTo.isNotEmpty() && resolveRootReplyId(msg.replyTo) == resolveRootReplyId(state.replyTo)
                val candidate = resolveCandidate(msg.id, state, sameFallback, "reverseHold")
                // A message in the same round but with no candidate is still held, yet it is not
                // filed under any candidate below.
                val shouldHold = candidate != null || sameFallback
                dotsLogger.i(
                    GSB_CHAIN_TAG,
                    "[Coordinator] reverse hold candidate, message=${msg.id}:${msg.messageType}:${msg.replyTo}, " +
                        "cardReplyTo=${state.replyTo}, mappedCandidate=$candidate, matched=$shouldHold"
                )
                shouldHold
            }
            .onEach { msg ->
                val sameFallback = state.replyTo.isNotEmpty() && resolveRootReplyId(msg.replyTo) == resolveRootReplyId(state.replyTo)
                val candidate = resolveCandidate(msg.id, state, sameFallback)
                if (candidate != null) {
                    // Dropping the message from every list first keeps it under exactly one
                    // candidate when a later batch maps it differently.
                    heldMessagesByCandidate.values.forEach { messages -> messages.removeAll { it.id == msg.id } }
                    val list = heldMessagesByCandidate.getOrPut(candidate) { mutableListOf() }
                    if (list.none { it.id == msg.id }) {
                        list.add(msg)
                    }
                }
            }
            .map { it.id }
            .distinct()
            .toList()
    }

    /**
     * replyTo 是否与当前原始 GSB 卡片属于同一轮回复。
     */
    private fun isSameRound(replyTo: String): Boolean {
        // Called with an ID that is already a root, which resolves to itself again, so the
        // comparison is made between roots.
        return activeCardMessageId.isNotEmpty() &&
            activeRoundReplyTo.isNotEmpty() &&
            resolveRootReplyId(activeRoundReplyTo) == resolveRootReplyId(replyTo)
    }

    private fun decideSuggest(message: DotsAIMessage): Decision {
        if (!DotsModuleCenter.instance.configModule.isCoordinatorEnabled()) {
            clearState()
            return Decision.SHOW_NOW
        }
        // Unlike recordReplyTo this also stores an empty replyTo; resolveRootReplyId stops at an
        // empty parent, so the walk is unaffected.
        messagesById[message.id] = message
        replyToByMessageId[message.id] = message.replyTo
        val rootReplyId = resolveRootReplyId(message.replyTo)
        val sameRound = isSameRound(rootReplyId)
        val state = gsbState
        if (state == null) {
            // Without a group, for example while a feedback card is showing, a message from the
            // same round as the last parsed card is held.
            if (sameRound) {
                dotsLogger.i(
                    GSB_CHAIN_TAG,
                    "[Coordinator] suggest HOLD: active raw GSB card, message=${message.id}:${message.replyTo}, " +
                        "activeCard=$activeCardMessageId"
                )
                return Decision.HOLD
            }
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] suggest SHOW_NOW: no state, message=${message.id}:${message.replyTo}"
            )
            return Decision.SHOW_NOW
        }
        if (state.activeCardType.isEmpty() && !sameRound) {
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] suggest SHOW_NOW: inactive card, message=${message.id}:${message.replyTo}, ${describeState()}"
            )
            return Decision.SHOW_NOW
        }
        // This round check is skipped when the group has no replyTo, so such messages fall through
        // to candidate matching.
        if (!sameRound && state.replyTo.isNotEmpty() && rootReplyId != resolveRootReplyId(state.replyTo)) {
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] suggest SHOW_NOW: different round, message=${message.id}:${message.replyTo}, ${describeState()}"
            )
            return Decision.SHOW_NOW
        }
        // The default fallback is true, so in the guide stage every message reaching this point is
        // filed under reply1.
        val candidate = resolveCandidate(message.id, state, logReason = "suggest")
        if (candidate != null) {
            val held = heldMessagesByCandidate.getOrPut(candidate) { mutableListOf() }
            if (held.none { it.id == message.id }) {
                held.add(message)
            }
            dotsLogger.i(
                GSB_CHAIN_TAG,
                "[Coordinator] suggest HOLD, message=${message.id}:${message.replyTo}, " +
                    "candidateMessageId=$candidate, ${describeState()}"
            )
            return Decision.HOLD
        }
        // A message from the current round with no matching candidate is still held, but it is not
        // filed under any candidate.
        dotsLogger.i(
            GSB_CHAIN_TAG,
            "[Coordinator] suggest HOLD: unmatched value prefix, message=${message.id}:${message.replyTo}, ${describeState()}"
        )
        return Decision.HOLD
    }

    /**
     * Example: with button value "m7", message "m7-post-2" maps to m7's candidate. When button
     * mappings exist and none match, the result is null even if reply1 would match.
     */
    private fun resolveCandidate(
        messageId: String,
        state: GsbGroupState,
        sameReplyFallback: Boolean = true,
        logReason: String = ""
    ): String? {
        // 先按按钮 value 前缀匹配；没有按钮映射时再按 reply1 兜底
        return candidateByButtonValue.entries.firstOrNull { (value, _) ->
            matchesCandidate(messageId, value)
        }?.value ?: if (candidateByButtonValue.isEmpty()) {
            // Without buttons, a guide group takes same-round messages into reply1; other groups,
            // such as a select card with no buttons or a removed card, need a prefix match on
            // reply1.
            when {
                // guide 阶段：仅同一轮回复的消息归入 reply1
                state.activeCardType == GSB_CARD_TYPE_GUIDE ->
                    state.reply1MessageId.takeIf { sameReplyFallback && it.isNotEmpty() }

                matchesCandidate(messageId, state.reply1MessageId) -> state.reply1MessageId
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * 判断 messageId 是否归属某个候选：以 `$base-guide` / `$base-post` 开头，或等于 `recommend_$base`。
     */
    private fun matchesCandidate(messageId: String, base: String): Boolean {
        // Without this check an empty base would match IDs starting with "-guide" or "-post" or
        // equal to "recommend_".
        if (base.isEmpty()) return false
        return messageId.startsWith("$base-guide") ||
            messageId.startsWith("$base-post") ||
            messageId == "recommend_$base"
    }

    /**
     * Example: [suggest, option_follow_up, follow_up] becomes [option_follow_up, follow_up]; a
     * list with no option follow-up is returned unchanged.
     */
    private fun filterSuggestions(messages: List<DotsAIMessage>): List<DotsAIMessage> {
        val hasFollowUp = messages.any { it.messageType == DotsMessageType.AI_OPTION_FOLLOW_UP.type }
        if (!hasFollowUp) return messages
        return messages.filter { it.messageType != DotsMessageType.AI_SUGGEST.type }
    }

    private fun isHoldableType(message: DotsAIMessage): Boolean {
        return message.messageType in holdMessageTypes
    }

    /**
     * The recorded parent of the card's target message wins over the card's own replyTo, and the
     * result is walked up to its root.
     */
    private fun resolveRoundReplyTo(cardData: DotsGsbCardData, rawReplyTo: String): String {
        val mappedReplyTo = replyToByMessageId[cardData.targetMsgId]
            ?.takeIf { it.isNotEmpty() }
        return resolveRootReplyId(mappedReplyTo ?: rawReplyTo)
    }

    /**
     * Example: with links c→b and b→a and no link for a, "c" resolves to "a"; the visited set ends
     * a cycle such as a→b→a at the ID where it repeats.
     */
    private fun resolveRootReplyId(messageId: String): String {
        if (messageId.isEmpty()) return ""
        val visited = linkedSetOf<String>()
        var currentId = messageId
        while (visited.add(currentId)) {
            val previousId = replyToByMessageId[currentId] ?: break
            if (previousId.isEmpty() || previousId == currentId) break
            currentId = previousId
        }
        return currentId
    }

    /**
     * Only non-empty links are recorded here, so a message with no replyTo acts as a root.
     */
    private fun recordReplyTo(messages: List<DotsMessage>) {
        messages
            .filterIsInstance<DotsAIMessage>()
            .filter { it.replyTo.isNotEmpty() }
            .forEach { replyToByMessageId[it.id] = it.replyTo }
    }

    /**
     * Only the first spark element is read; its data is deserialized with Gson, and any failure is
     * logged and yields null, so the message is then not treated as a card.
     */
    private fun parseGsbCard(message: DotsMessage): DotsGsbCardData? {
        if (message.messageType != DotsMessageType.AI_GSB.type) return null
        val spark = message.fullElements.filterIsInstance<DotsSparkElement>().firstOrNull()
        if (spark == null) {
            dotsLogger.w(
                GSB_CHAIN_TAG,
                "[Coordinator] GSB parse failed: no DotsSparkElement, " +
                    "message=${message.id}, elements=${message.fullElements.map { it.javaClass.simpleName }}"
            )
            return null
        }
        val rawData = spark.data
        if (rawData == null) {
            dotsLogger.w(
                GSB_CHAIN_TAG,
                "[Coordinator] GSB parse failed: null spark data, message=${message.id}, template=${spark.templateName}"
            )
            return null
        }
        dotsLogger.i(
            GSB_CHAIN_TAG,
            "[Coordinator] GSB raw data, message=${message.id}, data=$rawData"
        )
        return runCatching { DotsGson.gson.fromJson(rawData, DotsGsbCardData::class.java) }
            .onFailure {
                dotsLogger.e(
                    GSB_CHAIN_TAG,
                    "[Coordinator] GSB parse failed: message=${message.id}, error=${it.message}",
                    it
                )
            }
            .getOrNull()
    }

    @Synchronized
    fun reset() {
        // Public entry point that drops every card, hold and reply link.
        clearState()
    }

    /**
     * Reply links are wiped too, so rounds started before this point can no longer be traced to
     * their root.
     */
    private fun clearState() {
        gsbState = null
        feedbackState = null
        cardsById.clear()
        messagesById.clear()
        heldMessagesByCandidate.clear()
        candidateByButtonValue.clear()
        replyToByMessageId.clear()
        activeCardMessageId = ""
        activeRoundReplyTo = ""
    }

    /**
     * Builds a log-only summary of a batch as "id:type:replyTo:elements", naming spark elements
     * with their template.
     */
    private fun describeMessages(messages: List<DotsMessage>): List<String> {
        return messages.map { message ->
            val replyTo = (message as? DotsAIMessage)?.replyTo.orEmpty()
            val elements = message.fullElements.map {
                if (it is DotsSparkElement) "${it.javaClass.simpleName}(${it.templateName})" else it.javaClass.simpleName
            }
            "${message.id}:${message.messageType}:${replyTo}:$elements"
        }
    }

    /**
     * Log-only snapshot of all state; fields of an absent group or feedback card are printed as
     * "null".
     */
    private fun describeState(): String {
        val state = gsbState
        val observed = messagesById.values.map { "${it.id}:${it.messageType}:${it.replyTo}" }
        val held = heldMessagesByCandidate.mapValues { entry -> entry.value.map { it.id } }
        return buildString {
            append("state=")
            append(state?.activeCardMessageId)
            append(":")
            append(state?.activeCardType)
            append(":")
            append(state?.replyTo)
            append(":")
            append(state?.reply1MessageId)
            append(":")
            append(state?.reply2MessageId)
            append(", feedback=")
            append(feedbackState?.cardMessageId)
            append(":")
            append(feedbackState?.replyTo)
            append(", rawActive=")
            append(activeCardMessageId)
            append(":")
            append(activeRoundReplyTo)
            append(", observed=")
            append(observed)
            append(", held=")
            append(held)
        }
    }

    companion object {
        private const val GSB_CHAIN_TAG = "AioOfflineGsbChain"
        private const val GSB_CARD_TYPE_GUIDE = "guide"
        private const val GSB_CARD_TYPE_FEEDBACK = "feedback"
        private const val GSB_CARD_TYPE_SELECT = "select"

        // 会被暂扣的回答后续消息类型
        private val holdMessageTypes = setOf(
            DotsMessageType.AI_SUGGEST.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_FOLLOW_UP.type
        )
    }
}
