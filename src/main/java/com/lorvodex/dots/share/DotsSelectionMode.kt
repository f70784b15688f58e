/*
 * Groups a chat's messages into conversation rounds and keeps the state of a multi-select mode in
 * which rounds are picked for sharing or deleting. The active flag, the current operation and the
 * selected round ids are held in StateFlows, and the selected count is derived from the ids.
 * Entering rebuilds the rounds from the message list, may preselect one round and clears exposure
 * keys. Toggling, lookups and the removable check all read the cached rounds. Exiting resets
 * everything back to SHARE with nothing selected.
 */
package com.lorvodex.dots.share

import com.lorvodex.dots.RebekaDotsConfigCenter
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

class DotsSelectionMode {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val _selectionActive = MutableStateFlow(false)
    val selectionActiveFlow: StateFlow<Boolean> = _selectionActive.asStateFlow()

    private val _operation = MutableStateFlow(DotsSelectionOperation.SHARE)
    val operationFlow: StateFlow<DotsSelectionOperation> = _operation.asStateFlow()

    /**
     * Round ids in insertion order; each change assigns a fresh set so the StateFlow, which
     * compares by equality, sees a new value.
     */
    private val _selectedRoundIds = MutableStateFlow<LinkedHashSet<String>>(linkedSetOf())
    val selectedRoundIdsFlow: StateFlow<Set<String>> = _selectedRoundIds.asStateFlow()
    val selectedCount: StateFlow<Int> = _selectedRoundIds
        .map { it.size }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * Cache rebuilt by enterSelection and updateRounds; emptied on exit.
     */
    private var rounds: List<DotsConversationRound> = emptyList()

    // 已上报曝光的 "operation:messageId"，用于去重
    private val trackedMessageKeys = linkedSetOf<String>()

    /** 更新内部 rounds 缓存 */
    fun updateRounds(messages: List<DotsMessage>) {
        rounds = buildRounds(messages)
    }

    /**
     * The operation is set first so later limit checks use it. The selection flag is raised last,
     * after the rounds and the preselection are in place.
     */
    fun enterSelection(messages: List<DotsMessage>, operation: DotsSelectionOperation, defaultSelectedMessageId: String) {
        _operation.value = operation
        rounds = buildRounds(messages)
        // An empty id skips the lookup; otherwise the id of the round containing that message (its
        // last input's id) is preselected, or nothing if no round holds it.
        val initialRoundId = defaultSelectedMessageId.takeIf { it.isNotEmpty() }?.let(::findRoundIdByMessageId)
        _selectedRoundIds.value = initialRoundId?.let { linkedSetOf(it) } ?: linkedSetOf()
        clearExposures()
        _selectionActive.value = true
    }

    fun exitSelection() {
        _selectionActive.value = false
        _operation.value = DotsSelectionOperation.SHARE
        _selectedRoundIds.value = linkedSetOf()
        rounds = emptyList()
        clearExposures()
    }

    /** 
     * @return true if selected or deselected, false if reach max limit
     */
    fun toggleRoundSelection(roundId: String): Boolean {
        // Works on a copy; mutating the stored set in place and reassigning it would not emit.
        val current = LinkedHashSet(_selectedRoundIds.value)
        if (current.contains(roundId)) {
            current.remove(roundId)
        } else {
            val maxLimit = when (_operation.value) {
                DotsSelectionOperation.SHARE -> RebekaDotsConfigCenter.getShareMaxGroupCount()
                DotsSelectionOperation.DELETE -> RebekaDotsConfigCenter.getDeleteMaxGroupCount()
            }
            // The limit applies only to adding. With a limit of 3 and 3 rounds chosen, a fourth is
            // refused, while removing one still succeeds.
            if (current.size >= maxLimit) {
                // 达到上限，不执行操作
                return false
            }
            current.add(roundId)
        }
        _selectedRoundIds.value = current
        return true
    }

    fun getSelectedRounds(): List<DotsConversationRound> {
        val selectedIds = _selectedRoundIds.value
        // The result follows the order of rounds, not the order of selection.
        return rounds.filter { it.roundId in selectedIds }
    }

    /**
     * A round is removable if any user input element FAILED, if any AI message is AI_ERROR, or if
     * it has no user messages and no AI message of a listed type. Unknown round ids give false.
     */
    fun isRoundRemovable(roundId: String): Boolean {
        val round = rounds.firstOrNull { it.roundId == roundId } ?: return false
        if (round.userMessages.any { message ->
                message.inputElements.any { it.status == DotsInputElement.Status.FAILED }
            }
        ) {
            return true
        }
        if (round.aiMessages.any { it is DotsAIMessage && it.messageType == DotsMessageType.AI_ERROR.type }) {
            return true
        }
        if (round.userMessages.isEmpty() &&
            round.aiMessages.none { it is DotsAIMessage && it.messageType in aiMessageTypes }
        ) {
            return true
        }
        return false
    }

    fun trackExposure(messageId: String): Boolean {
        if (messageId.isEmpty()) return false
        // The key is the enum name plus the id, e.g. "DELETE:m1", so the same message counts once
        // per operation until clearExposures.
        return trackedMessageKeys.add("${_operation.value}:$messageId")
    }

    fun findRoundByMessageId(messageId: String): DotsConversationRound? {
        return rounds.firstOrNull { round ->
            round.allMessageIds.contains(messageId)
        }
    }

    fun findRoundIdByMessageId(messageId: String): String? {
        return rounds.firstOrNull { round ->
            round.allMessageIds.contains(messageId)
        }?.roundId
    }

    fun clearExposures() {
        trackedMessageKeys.clear()
    }

    /**
     * 将消息列表按对话轮次分组
     *
     * 算法：
     * 1. 遍历消息：
     *    - InputMessage: 若待处理已有 AI 消息，先 flush 当前轮；否则若缓冲区已有输入，且缓冲区或当前输入含非文字/图片元素，
     *      则缓冲区输入单独成轮。随后追加到待处理缓冲区。
     *    - AI_SUBSCRIPTION: flush 当前轮后，与待处理输入一起单独成轮。
     *    - 其他 AiMessage（非 AI_SUGGEST）: 追加到待处理缓冲区。
     *    - AI_SUGGEST: 丢弃。
     * 2. 遇到下一个 InputMessage 且待处理已有 AI 消息时，flush 当前轮
     * 3. final flush
     */
    private fun buildRounds(messages: List<DotsMessage>): List<DotsConversationRound> {
        val result = mutableListOf<DotsConversationRound>()

        var pendingInputs = mutableListOf<DotsInputMessage>()
        var pendingAiMessages = mutableListOf<DotsMessage>()

        // Emits only when both buffers hold messages; otherwise they are kept as they are.
        fun flushRound() {
            if (pendingInputs.isNotEmpty() && pendingAiMessages.isNotEmpty()) {
                result.add(createRound(pendingInputs, pendingAiMessages))
                pendingInputs = mutableListOf()
                pendingAiMessages = mutableListOf()
            }
        }

        for (message in messages) {
            when (message) {
                is DotsInputMessage -> {
                    if (pendingAiMessages.isNotEmpty()) {
                        flushRound()
                    } else if (pendingInputs.isNotEmpty() && (pendingInputs.any { hasTextOrImageInput(it) } || hasTextOrImageInput(message))) {
                        result.add(createRound(pendingInputs, emptyList()))
                        pendingInputs = mutableListOf()
                    }
                    pendingInputs.add(message)
                }
                is DotsAIMessage -> {
                    if (message.messageType != DotsMessageType.AI_SUGGEST.type) {
                        if (message.messageType == DotsMessageType.AI_SUBSCRIPTION.type) {
                            // If no round was flushed, the waiting inputs join the subscription
                            // round; if one was, the inputs are empty and the round id becomes the
                            // subscription message's id.
                            flushRound()
                            result.add(createSubscriptionRound(pendingInputs, message))
                            pendingInputs = mutableListOf()
                        } else {
                            pendingAiMessages.add(message)
                        }
                    }
                    // AI_SUGGEST: 丢弃
                }
                else -> {}
            }
        }

        flushRound()

        // 尾部未匹配 AI 消息的 pendingInputs 单独成轮
        if (pendingInputs.isNotEmpty()) {
            result.add(createRound(pendingInputs, emptyList()))
        }

        return result
    }

    /**
     * Every caller passes non-empty inputs, since last() would throw on an empty list; the round
     * id is the last input's id.
     */
    private fun createRound(inputs: List<DotsInputMessage>, aiMessages: List<DotsMessage>): DotsConversationRound {
        val ids = mutableSetOf<String>()
        inputs.forEach { ids.add(it.id) }
        aiMessages.forEach { ids.add(it.id) }
        return DotsConversationRound(
            roundId = inputs.last().id,
            userMessages = inputs,
            aiMessages = aiMessages,
            allMessageIds = ids
        )
    }

    /**
     * Returns true when any element's type lies outside textAndImageTypes, for example a message
     * with TEXT and FILE elements.
     */
    private fun hasTextOrImageInput(message: DotsInputMessage): Boolean {
        return message.inputElements.any { it.params.type !in textAndImageTypes }
    }

    private fun createSubscriptionRound(inputs: List<DotsInputMessage>, message: DotsAIMessage): DotsConversationRound {
        val ids = mutableSetOf<String>()
        inputs.forEach { ids.add(it.id) }
        ids.add(message.id)
        return DotsConversationRound(
            roundId = if (inputs.isNotEmpty()) inputs.last().id else message.id,
            userMessages = inputs,
            aiMessages = listOf(message),
            allMessageIds = ids
        )
    }

    companion object {
        /** AI 消息类型白名单：无用户输入且不含这些类型 AI 消息的轮次可删除 */
        private val aiMessageTypes: Set<String> = setOf(
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_INTERRUPT.type,
            DotsMessageType.AI_AUDIT.type,
            DotsMessageType.AI_FOLLOW_UP.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_SUBSCRIPTION.type,
        )

        /** 文字与图片类输入元素类型 */
        private val textAndImageTypes: Set<String> = setOf(
            "TEXT", "IMAGE", "IMAGES", "IMAGE_SEARCH"
        )
    }
}
