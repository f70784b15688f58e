/*
 * Passes only state items whose Pair key is the ItemDataViewState class. A failed Result makes
 * getOrThrow rethrow instead.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.recyclerview

import io.reactivex.functions.Predicate

import kotlin.Pair
import kotlin.Result

private object OnBindDataInlinedOfType1: Predicate<Any> {

    override fun test(it: Any): Boolean {
        return ((it as Result<*>).getOrThrow() as Pair<*, *>).component1() == ItemDataViewState::class.java
    }
}
