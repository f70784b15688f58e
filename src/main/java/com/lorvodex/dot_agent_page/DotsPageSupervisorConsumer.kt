package com.lorvodex.dot_agent_page

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava [Consumer].
 */
internal class DotsPageSupervisorConsumer(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
    /**
     * Any exception from the function propagates to the RxJava caller.
     */
    override fun accept(t: Any?) { function(t) }
}
