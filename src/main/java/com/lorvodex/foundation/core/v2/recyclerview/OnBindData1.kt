/*
 * Consumer that casts each item to a Result of ItemDataViewState. For successes only, it passes
 * the position, data and payload to action, and failures are dropped silently. action is lateinit,
 * so it must be set before the first accept.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.recyclerview

import io.reactivex.functions.Consumer

import kotlin.Result

internal class OnBindData1<T : Any> : Consumer<Any> {

    lateinit var action: (position: Int, item: T, payload: Any?) -> Unit

    private fun onResult(result: Result<ItemDataViewState<T>>) {
        val state = result.getOrNull()
        result.onSuccess {
            action(state!!.position, state.data, state.payload)
        }
    }

    override fun accept(t: Any) {
        onResult(t as Result<ItemDataViewState<T>>)
    }
}
