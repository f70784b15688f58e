/*
 * Gives each distinct item key its own item type, a copy of the first type registered for Any, so
 * items with different keys never share a view type. The key-to-offset map caches each copy, so
 * later items with the same key reuse it. All three fields are lateinit and must be set before
 * index is first called.
 */
package com.lorvodex.dots.component.util

import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 基于唯一 key 的类型链接器
 */
class DiffWithKeyLinker : Linker<Any> {
    lateinit var adapter: MultiTypeAdapter
    lateinit var keySelector: (Any) -> String
    /**
     * Maps each key to the offset this linker returned for it; entries are never removed here.
     */
    lateinit var keyToIndex: HashMap<String, Int>

    override fun index(position: Int, item: Any): Int {
        // A supported patch proxy result replaces the body below.
        val result: PatchProxyResult = PatchProxy.proxy2Para(position, item, this, DiffWithKeyLinker::class.java, 71807)
        if(result.isSupported) {
            return result.result as Int
        } else {
            val key = keySelector(item)
            keyToIndex[key]?.let { index ->
                return index
            }
            val types = adapter.types as MutableTypes
            val clazzIndex = types.firstIndexOf(Any::class.java)
            // If no type is registered for Any, every uncached key maps to offset 0 and nothing is
            // cached.
            val type = types.types.elementAtOrNull(clazzIndex) ?: return 0
            val newType = type.copy()
            // Example: the Any type sits at index 2 and 5 types exist; after appending there are
            // 6, so offset 3 is returned.
            types.types.add(newType)
            // 新类型相对于该 class 第一个类型的偏移
            return (types.size - clazzIndex - 1).also { newIndex ->
                keyToIndex[key] = newIndex
            }
        }
    }
}
