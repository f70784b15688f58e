/*
 * A saved list position: first visible item index and its start offset.
 */
package com.lorvodex.android.xycanvas.render.list.state

data class PositionInfo(
    val visibleItemIndex: Int,
    val scrollOffset: Int,
)
