/*
 * Maps an item to the index of the first registered adapter type whose delegate equals what linker
 * returns, or -1 if none matches. linker is called again for each type checked. adapter and linker
 * must be set first.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes

private class WithInstanceLinker1<T>: Function2<Int, T, Int> {

    lateinit var adapter: MultiTypeAdapter
    lateinit var linker: (index: Int, item: T) -> ItemViewDelegate<T, *>

    override fun invoke(index: Int, item: T): Int {
        return (adapter.types as MutableTypes)
            .types
            .indexOfFirst { it.delegate == linker(index, item) }
    }
}
