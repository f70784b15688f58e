/*
 * Returns the adapter itself if it is a MultiTypeAdapter. For a ConcatAdapter it returns the first
 * direct child that is one. Otherwise it returns null; deeper nesting is not searched.
 */
@file:JvmName("MultiTypeAdapterExtKt")

package com.lorvodex.dots.util

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter

fun RecyclerView.Adapter<*>?.findMultiTypeAdapter(): MultiTypeAdapter? = when (val adapter = this) {
    null -> null
    is MultiTypeAdapter -> adapter
    is ConcatAdapter -> adapter.adapters.firstNotNullOfOrNull { nestedAdapter -> nestedAdapter as? MultiTypeAdapter }
    else -> null
}
