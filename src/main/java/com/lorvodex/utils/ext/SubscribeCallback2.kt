/*
 * Adapts a stored no-argument function reference into an RxJava Consumer, discarding each emitted
 * item.
 */
package com.lorvodex.utils.ext

import io.reactivex.functions.Consumer
import kotlin.reflect.KFunction

class SubscribeCallback2<T> : Consumer<T> {
    var callback: KFunction<*>? = null

    override fun accept(t: T) {
        (callback as () -> Unit).invoke()
    }
}
