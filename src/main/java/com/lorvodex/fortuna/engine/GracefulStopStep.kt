/*
 * Ends a graceful stop by cancelling any waiting-tool timeout and resetting the session state
 * machine. It then reports a move to IDLE.
 */
package com.lorvodex.fortuna.engine

/**
 * gracefulStop 的收尾步骤。
 *
 * 调用 [FortunaRuntimeEngine.cancelWaitingToolTimeout]，记录并重置会话状态机；
 * 若原状态不是 [FortunaSessionState.IDLE]，通知生命周期管线切换到 IDLE。
 */
class GracefulStopStep(private val engine: FortunaRuntimeEngine) {

    operator fun invoke() {
        engine.cancelWaitingToolTimeout()
        // Read before reset, so the notification names the state being left; already-IDLE sessions
        // send none.
        val fromState = engine.session.stateMachine.currentState
        engine.session.stateMachine.reset()
        if (fromState != FortunaSessionState.IDLE) {
            engine.lifecyclePipeline.notifyStateChanged(engine.sessionId, fromState, FortunaSessionState.IDLE)
        }
    }
}
