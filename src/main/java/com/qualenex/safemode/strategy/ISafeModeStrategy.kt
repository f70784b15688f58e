/*
 * Declares three strategy levels; only the highest is given a reset callback taking clearAll.
 */
package com.qualenex.safemode.strategy

interface ISafeModeStrategy {

    fun runLowStrategy()

    fun runMiddleStrategy()

    fun runHighestStrategy(reset: (clearAll: Boolean) -> Unit)

}
