/*
 * Groups a flat message list into conversation rounds and tracks which rounds are selected for
 * sharing, exposing loading, selection and selected count as state flows. setMessages rebuilds the
 * rounds, clears the selection and sets loading to true, while reset clears all three. The
 * selection is a set of round ids that toggleRoundSelection replaces with a new copy on each
 * change. Lookups by message id, availability checks and getSelectedRounds all read the rounds
 * from the latest setMessages call.
 */
package com.lorvodex.dots.share

import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DotsShareMode {

    companion object {
        /**
         * AI message types that count as a real reply in isRoundAvailable. AI_SUGGEST and AI_ERROR
         * are not in this set.
         */
        private val aiMessageTypes = setOf(
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_INTERRUPT.type,
            DotsMessageType.AI_AUDIT.type,
            DotsMessageType.AI_FOLLOW_UP.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_SUBSCRIPTION.type
        )
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    private val mutableSelectedIds = MutableStateFlow<LinkedHashSet<String>>(LinkedHashSet())
    val selectedIds: StateFlow<Set<String>> = mutableSelectedIds.asStateFlow()

    /**
     * Derived from the same flow as selectedIds. Eagerly starts collecting in scope at
     * construction, so the value stays current without collectors, and the initial 0 matches the
     * empty starting set.
     */
    val selectedCount: StateFlow<Int> = mutableSelectedIds
        .map { it.size }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    private var rounds: List<DotsConversationRound> = emptyList()

    /**
     * 设置消息列表，进入分享模式
     */
    fun setMessages(messages: List<DotsMessage>) {
        rounds = buildRounds(messages)
        mutableSelectedIds.value = LinkedHashSet()
        mutableLoading.value = true
    }

    /**
     * 重置分享模式状态
     */
    fun reset() {
        mutableLoading.value = false
        mutableSelectedIds.value = LinkedHashSet()
        rounds = emptyList()
    }

    /**
     * Results follow the order of rounds, not the order of selection, and selected ids that match
     * no round are ignored.
     */
    fun getSelectedRounds(): List<DotsConversationRound> {
        val ids = mutableSelectedIds.value
        return rounds.filter { it.roundId in ids }
    }

    /**
     * Returns the first round whose ids contain the message id, or null when none does.
     */
    fun findRoundIdByMessageId(messageId: String): String? {
        return rounds.firstOrNull { it.allMessageIds.contains(messageId) }?.roundId
    }

    fun findRoundByMessageId(messageId: String): DotsConversationRound? {
        return rounds.firstOrNull { it.allMessageIds.contains(messageId) }
    }

    /**
     * 轮次存在失败的输入元素、AI 错误消息，或没有有效的 AI 回复时返回 true；找不到轮次时返回 false
     */
    fun isRoundAvailable(roundId: String): Boolean {
        // An unknown round id gives false. Otherwise the result is true if any input element
        // failed, any AI_ERROR message exists, or no AI message has a type in aiMessageTypes. For
        // example, a round whose only AI messages are of an unlisted type gives true.
        val round = rounds.find { it.roundId == roundId } ?: return false
        // 用户侧存在失败的输入元素
        if (round.userMessages.any { message ->
                message.inputElements.any { it.status == DotsInputElement.Status.FAILED }
            }
        ) {
            return true
        }
        val hasError = round.aiMessages.any { msg ->
            msg is DotsAIMessage && msg.messageType == DotsMessageType.AI_ERROR.type
        }
        if (hasError) return true
        val hasValidAiMessage = round.aiMessages.any { msg ->
            msg is DotsAIMessage && aiMessageTypes.contains(msg.messageType)
        }
        return !hasValidAiMessage
    }

    /**
     * 切换轮次选中状态
     */
    fun toggleRoundSelection(roundId: String) {
        // Building a new set gives the flow a value that differs from the old one by content, so
        // the change is emitted to collectors of selectedIds and selectedCount.
        val current = LinkedHashSet(mutableSelectedIds.value)
        if (current.contains(roundId)) {
            current.remove(roundId)
        } else {
            current.add(roundId)
        }
        mutableSelectedIds.value = current
    }

    /**
     * Walks the messages in order, collecting consecutive inputs and the AI replies that follow
     * them, until the next input closes the round. For example, [in1, ai1, ai2, in2, ai3] gives
     * rounds keyed in1 and in2. AI_SUGGEST messages and messages of other kinds are skipped.
     */
    private fun buildRounds(messages: List<DotsMessage>): List<DotsConversationRound> {
        val roundList = mutableListOf<DotsConversationRound>()
        var currentUserMessages = mutableListOf<DotsInputMessage>()
        var currentAiMessages = mutableListOf<DotsMessage>()

        fun flushRound() {
            // A round is emitted only when both sides are non-empty. Otherwise the buffers are
            // kept and carry into the next round.
            if (currentUserMessages.isNotEmpty() && currentAiMessages.isNotEmpty()) {
                roundList += createRound(currentUserMessages, currentAiMessages)
                currentUserMessages = mutableListOf()
                currentAiMessages = mutableListOf()
            }
        }

        messages.forEach { message ->
            when (message) {
                is DotsInputMessage -> {
                    if (currentAiMessages.isNotEmpty()) {
                        flushRound()
                    }
                    currentUserMessages += message
                }
                is DotsAIMessage -> {
                    val isSuggest = message.messageType == DotsMessageType.AI_SUGGEST.type
                    if (!isSuggest) {
                        // A subscription message forms its own round with whatever inputs are
                        // pending, possibly none, and those inputs are then cleared.
                        if (message.messageType == DotsMessageType.AI_SUBSCRIPTION.type) {
                            flushRound()
                            val subscriptionInputs = currentUserMessages
                            currentUserMessages = mutableListOf()
                            roundList += createSubscriptionRound(subscriptionInputs, message)
                        } else {
                            currentAiMessages += message
                        }
                    }
                }
                else -> Unit
            }
        }

        // Emits the final round if it is complete. Trailing inputs with no reply never become a
        // round.
        flushRound()

        return roundList
    }

    private fun createRound(
        inputs: List<DotsInputMessage>,
        messages: List<DotsMessage>
    ): DotsConversationRound {
        val allMessageIds = LinkedHashSet<String>()
        inputs.forEach { allMessageIds.add(it.id) }
        messages.forEach { allMessageIds.add(it.id) }
        // The round id is the last input's id. flushRound only calls this with non-empty inputs,
        // so last() always has an element.
        return DotsConversationRound(
            roundId = inputs.last().id,
            userMessages = inputs,
            aiMessages = messages,
            allMessageIds = allMessageIds
        )
    }

    private fun createSubscriptionRound(
        inputs: List<DotsInputMessage>,
        message: DotsAIMessage
    ): DotsConversationRound {
        val allMessageIds = LinkedHashSet<String>()
        inputs.forEach { allMessageIds.add(it.id) }
        allMessageIds.add(message.id)
        // Falls back to the subscription message's id when no inputs preceded it.
        return DotsConversationRound(
            roundId = if (inputs.isNotEmpty()) inputs.last().id else message.id,
            userMessages = inputs,
            aiMessages = listOf(message),
            allMessageIds = allMessageIds
        )
    }
}
