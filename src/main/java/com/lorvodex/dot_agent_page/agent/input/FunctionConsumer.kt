package com.lorvodex.dot_agent_page.agent.input

import io.reactivex.functions.Consumer

/**
 * Helper class that implements [Consumer] by delegating to a [Function1].
 *
 * This allows lambda expressions to be used where a [Consumer] is expected.
 */
class FunctionConsumer<T>(private val function: Function1<T, Unit>) : Consumer<T> {
    /**
     * Exceptions from function reach the Rx caller unchanged.
     */
    override fun accept(t: T) {
        function.invoke(t)
    }
}
