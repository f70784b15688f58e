/*
 * Adapts a stored no-argument function reference into a one-argument callback, discarding the
 * argument.
 */
package com.lorvodex.utils.ext

import kotlin.reflect.KFunction

class CrashCallback1 protected constructor(): Function1<Any?, Unit> {
    var callback: KFunction<*>? = null

    override fun invoke(t: Any?) {
        (callback as () -> Unit).invoke()
    }
}
