/*
 * Finds the MultiTypeAdapter behind a RecyclerView adapter, whether it is set directly or sits
 * inside a ConcatAdapter.
 */
package com.lorvodex.dots.component.util

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 找到 RecyclerView 关联的 MultiTypeAdapter，兼容直接使用和通过 ConcatAdapter 包装的场景
 */
fun RecyclerView.Adapter<*>?.findMultiTypeAdapter(): MultiTypeAdapter? {
    // A supported patch proxy result replaces the lookup below.
    val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.dots.component.util.MultiTypeAdapterExtKt"), 71808)
    if(result.isSupported) {
        return result.result as MultiTypeAdapter?
    } else {
        if (this != null) {
            // For a ConcatAdapter, the first MultiTypeAdapter child wins. Any other adapter type,
            // or a null receiver, gives null.
            return when(this) {
                is MultiTypeAdapter -> this
                is ConcatAdapter -> adapters.firstNotNullOfOrNull { it as? MultiTypeAdapter }
                else -> null
            }
        }
        else return null
    }
}
