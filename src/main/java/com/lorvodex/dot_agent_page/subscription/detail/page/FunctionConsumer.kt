/*
 * Adapts a Kotlin function to an RxJava Consumer by passing each accepted value to it.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page

import io.reactivex.functions.Consumer

/**
 * 函数式消费者包装器
 */
class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}
