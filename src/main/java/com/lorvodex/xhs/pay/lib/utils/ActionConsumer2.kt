/*
 * Adapts a Kotlin lambda to an RxJava Consumer; assign action before accept runs.
 */
package com.lorvodex.xhs.pay.lib.utils

import io.reactivex.functions.Consumer

internal class ActionConsumer2<T> : Consumer<T> {
    lateinit var action: (T) -> Unit

    override fun accept(t: T) {
        action(t)
    }
}
