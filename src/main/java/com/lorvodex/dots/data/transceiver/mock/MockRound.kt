package com.lorvodex.dots.data.transceiver.mock

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 一次 round = 一条输入 + 一次回答（含 N 次 regenerate）。
 *
 * "哪个 agent id 属于哪个 input" 用本实体的 agentMsgIds 集合反查。
 */
data class MockRound(
    /** 输入消息 id */
    val inputMsgId: String,
    val sessionId: String,
    val scenario: DotsMockScenario,

    @Volatile var activeRequestId: String,

    val agentMsgIds: MutableSet<String> = ConcurrentHashMap.newKeySet(),
    val regenerateCount: AtomicInteger = AtomicInteger(0),
)
