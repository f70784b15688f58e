package com.lorvodex.dots.data.transceiver.mock

import java.util.concurrent.ConcurrentHashMap

/**
 * Mock 会话 round 登记表。
 *
 * 可按输入消息 id 或 agent message id 查到对应的 Round 对象。
 */
internal class MockRoundRegistry {
    private val byInputId: ConcurrentHashMap<String, MockRound> = ConcurrentHashMap()
    private val byAgentMsgId: ConcurrentHashMap<String, MockRound> = ConcurrentHashMap()

    fun register(round: MockRound) {
        byInputId[round.inputMsgId] = round
    }

    /**
     * 登记一个 agent message id 到 round；空 id 忽略。
     * 多个 id 可共用一个 round。
     */
    fun bindAgentMsgId(round: MockRound, agentMsgId: String) {
        if (agentMsgId.isEmpty()) return
        round.agentMsgIds.add(agentMsgId)
        // Rebinding an id points it at the newer round, but the older round's agentMsgIds set
        // still keeps it.
        byAgentMsgId[agentMsgId] = round
    }

    fun findByAgentMsgId(agentMsgId: String): MockRound? = byAgentMsgId[agentMsgId]

    fun findByInputMsgId(inputMsgId: String): MockRound? = byInputId[inputMsgId]

    /**
     * Only the lookup maps are emptied; rounds already held elsewhere keep their agentMsgIds sets.
     */
    fun clear() {
        byInputId.clear()
        byAgentMsgId.clear()
    }
}
