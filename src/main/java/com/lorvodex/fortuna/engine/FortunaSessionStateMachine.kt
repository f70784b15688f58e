package com.lorvodex.fortuna.engine

/**
 * 会话级有限状态机。
 * 通过 CAS 语义保证状态转移的原子性和可见性。
 */
class FortunaSessionStateMachine {
    /**
     * Volatile allows lock-free reads; all writes go through the synchronized methods below.
     */
    @Volatile
    var currentState: FortunaSessionState = FortunaSessionState.IDLE
        private set

    /**
     * Atomically compare and set the state.
     * @return a successful result if the transition happened, a failed one if current state != expected;
     * both carry the previous state.
     */
    @Synchronized
    fun compareAndSetState(expected: FortunaSessionState, to: FortunaSessionState): CasResult {
        val old = currentState
        // Exact equality only; a failed result reports the actual state so the caller can react.
        if (old == expected) {
            currentState = to
            return CasResult(true, old)
        }
        return CasResult(false, old)
    }

    /**
     * Transition to a target state only if not already in a terminal state.
     */
    @Synchronized
    fun transitionIfNotTerminal(newState: FortunaSessionState): CasResult {
        val old = currentState
        // Terminal states are sticky here, even for the same target state.
        if (old.isTerminal) return CasResult(false, old)
        currentState = newState
        return CasResult(true, old)
    }

    /**
     * Reset to IDLE state.
     */
    @Synchronized
    fun reset() {
        // Unconditional, so it also leaves terminal states.
        currentState = FortunaSessionState.IDLE
    }
}
