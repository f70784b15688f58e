/*
 * Holds one session's identity, user intent, trace context, creation times and state machine, and
 * numbers its response rounds. advanceRound bumps an atomic counter and publishes the new ID
 * through a volatile field, so other threads read the latest round.
 */
package com.lorvodex.fortuna.engine

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * 当次会话快照。
 * 每个 Round（响应轮次）分配独立的子 ID，共用 sessionId 前缀。
 */
class FortunaSession(
    val sessionId: String,
    val userIntent: String,
    val traceContext: FortunaTraceContext,
    val createdAtMillis: Long = System.currentTimeMillis(),
    val createdAtNanos: Long = System.nanoTime(),
) {
    /**
     * Held weakly, so the session does not keep the engine reachable.
     */
    var engineRef: WeakReference<IFortunaRuntimeEngine>? = null

    /** 当前轮次的 Round ID，初始为 sessionId，之后格式为 "sessionId:r{n}" */
    @Volatile
    var activeRoundId: String = sessionId
        private set

    /** 轮次计数器 */
    private val roundCounter = AtomicInteger(1)

    /**
     * 会话级有限状态机，实现 compareAndSetState 语义。
     */
    val stateMachine = FortunaSessionStateMachine()

    /** 当前状态 */
    val state: FortunaSessionState get() = stateMachine.currentState

    /** 当前轮次数 */
    val roundCount: Int get() = roundCounter.get()

    /** 开启新的响应轮次 */
    fun advanceRound() {
        // The counter starts at 1, so for session "abc" the first call sets "abc:r2" and
        // roundCount becomes 2.
        val next = roundCounter.incrementAndGet()
        activeRoundId = "${sessionId}:r${next}"
    }
}
