/*
 * Unwraps a state item, a Result holding a Pair, to its second element cast to Result. A failed
 * Result makes getOrThrow rethrow.
 */
package com.lorvodex.foundation.core.v2.flow

import io.reactivex.functions.Function

import kotlin.Pair
import kotlin.Result

private object StateFlowOfType5: Function<Any, Any> {

    override fun apply(it: Any): Any {
        return ((it as Result<*>).getOrThrow() as Pair<*, *>).component2() as Result<*>
    }
}
