/*
 * Gives each distinct key its own adapter view type by cloning the type registered for itemClass
 * the first time that key appears, then caching the resulting index. All four lateinit fields must
 * be assigned before index is called.
 */
package com.qualenex.diandian.nordador.util

import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import java.util.HashMap

class UniqueKeyLinker<T : Any> : Linker<T> {
    lateinit var adapter: MultiTypeAdapter
    lateinit var itemClass: Class<*>
    lateinit var keySelector: (T) -> Any
    lateinit var keyToIndex: HashMap<Any, Int>

    override fun index(position: Int, item: T): Int {
        val key = keySelector(item)
        keyToIndex[key]?.let { return it }

        val types = adapter.types as MutableTypes
        val baseIndex = types.firstIndexOf(itemClass)
        val baseType = types.types.let { list ->
            if (baseIndex in list.indices) list[baseIndex] else null
        }

        if (baseType != null) {
            // Register a copy of the base type so each key gets its own view type
            val newIndex = types.types.size
            types.types.add(baseType.copy())
            // The result is an offset from baseIndex: with the base at 2 and a list size of 5, the
            // copy lands at 5 and 3 is returned.
            val index = newIndex - baseIndex
            keyToIndex[key] = index
            return index
        }

        // Nothing is cached on this path, so the lookup repeats for this key on every call.
        return 0
    }
}
