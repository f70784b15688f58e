/*
 * Wraps another ISafeModeStrategy. Each level logs a warning, writes its level number (1, 2 or 3)
 * through the counter, then delegates to the wrapped strategy. Any Throwable is logged and
 * swallowed, so callers never see a failure. If writeCounter throws, the wrapped strategy is
 * skipped.
 */
package com.qualenex.safemode.strategy

import com.qualenex.safemode.counter.ICounter
import com.qualenex.safemode.log.SafeLog

class StrategyWrapper(val counter: ICounter, val strategy: ISafeModeStrategy) :
    ISafeModeStrategy {

    override fun runLowStrategy() {
        SafeLog.logWarning(TAG, "runLowStrategy")
        try {
            counter.writeCounter(1)
            strategy.runLowStrategy()
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "runLowStrategy", t)
        }
    }

    override fun runMiddleStrategy() {
        SafeLog.logWarning(TAG, "runMiddleStrategy")
        try {
            counter.writeCounter(2)
            strategy.runMiddleStrategy()
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "runMiddleStrategy", t)
        }
    }

    override fun runHighestStrategy(reset: (clearAll: Boolean) -> Unit) {
        SafeLog.logWarning(TAG, "runHighestStrategy")
        try {
            // The reset callback is passed through unchanged; the wrapper never invokes it itself.
            counter.writeCounter(3)
            strategy.runHighestStrategy(reset)
        } catch (t: Throwable) {
            SafeLog.logError(TAG, "runHighestStrategy", t)
        }
    }

    companion object {
        private const val TAG = "StrategyWrapper"
    }
}
