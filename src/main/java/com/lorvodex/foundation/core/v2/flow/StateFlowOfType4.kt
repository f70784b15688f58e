package com.lorvodex.foundation.core.v2.flow

import io.reactivex.functions.Predicate

import kotlin.Pair
import kotlin.Result

private object StateFlowOfType4: Predicate<Any> {

    // Any stands in for the reified type, which each inline call site substitutes
    override fun test(it: Any): Boolean {
        // Classes are compared by exact equality, so subclasses do not match. A failed outer
        // Result throws from getOrThrow.
        return ((it as Result<*>).getOrThrow() as Pair<*, *>).component1() == Any::class.java
    }
}
