/*
 * Carries a list position, the item data and an optional payload, and toString prints all three.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi

@LCBInternalApi
internal data class ItemDataViewState<T> (
    val position: Int,
    val data: T,
    val payload: Any?
) {

    override fun toString(): String {
        return "ItemDataViewState(position=$position, data=$data, payload=$payload)"
    }
}
