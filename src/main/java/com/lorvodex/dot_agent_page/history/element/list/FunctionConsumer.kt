/*
 * Adapts a Kotlin lambda to RxJava's Consumer, passing each value straight through.
 */
package com.lorvodex.dot_agent_page.history.element.list

import io.reactivex.functions.Consumer

class FunctionConsumer(
    private val function: (Any?) -> Unit,
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function(t)
    }
}
