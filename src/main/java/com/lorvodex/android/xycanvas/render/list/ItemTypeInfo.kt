/*
 * Pairs an item's view type, a type-name hashCode, with its style map.
 */
package com.lorvodex.android.xycanvas.render.list

internal data class ItemTypeInfo(
    val typeHashCode: Int, val itemInfo: Map<Any, Any?>
)
