/*
 * Maps each list item to its own copy of the adapter's type registration, so items with different
 * keys get distinct view types. keySelector, indexByKey and adapter are lateinit and must all be
 * set before index is first called.
 */
package com.qualenex.diandian.nordador.util

import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.lorvodex.robust.PatchProxy

internal class DiffWithKeyLinker : Linker<Any> {
    lateinit var keySelector: (item: Any) -> String

    lateinit var indexByKey: HashMap<String, Int>

    lateinit var adapter: MultiTypeAdapter
    override fun index(position: Int, content: Any): Int {
        val patchResult = PatchProxy.proxy2Para(
            position,
            content,
            this,
            DiffWithKeyLinker::class.java,
            90451
        )
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        val key = keySelector(content)
        // A known key reuses its cached index. An unknown key appends a copy of the type
        // registered for Any and caches the resulting index.
        return indexByKey[key] ?: run {
            // 找到要 clone 的原始 Type（取第一个匹配的）
            val types = adapter.types as MutableTypes
            val baseIndex = types.firstIndexOf(Any::class.java)
            val source = types.types.elementAtOrNull(baseIndex)
            if (source != null) {
                // 基于原来的绑定器 + Linker 创建一个 Type 的拷贝
                types.types.add(source.copy())
                // This is the distance from baseIndex to the last slot, where the copy was just
                // appended. For example, baseIndex 1 and size 4 after the add give 2.
                val index = types.size - baseIndex - 1
                indexByKey[key] = index
                index
            } else {
                // 没有可供拷贝的注册类型
                0
            }
        }
    }
}
