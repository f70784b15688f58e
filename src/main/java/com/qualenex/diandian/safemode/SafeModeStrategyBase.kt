/*
 * Maps the low, middle and highest ISafeModeStrategy entry points to levels 1, 2 and 3 of one
 * enterLevel hook; the highest level then calls reset with true after enterLevel returns.
 */
package com.qualenex.diandian.safemode

import com.qualenex.safemode.strategy.ISafeModeStrategy

abstract class SafeModeStrategyBase : ISafeModeStrategy {
    override fun runLowStrategy() {
        enterLevel(1)
    }

    override fun runMiddleStrategy() {
        enterLevel(2)
    }

    override fun runHighestStrategy(reset: (Boolean) -> Unit) {
        enterLevel(3)
        reset.invoke(true)
    }

    abstract fun enterLevel(level: Int)
}
