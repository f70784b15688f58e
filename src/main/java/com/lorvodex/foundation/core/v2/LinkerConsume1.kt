/*
 * Error callback that rethrows each received throwable unchanged.
 */
package com.lorvodex.foundation.core.v2

internal object LinkerConsume1 : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        throw e
    }
}
