/*
 * Groups a list's spacings, column count and edge insets for shared use.
 */
package com.lorvodex.android.xycanvas.render.list

import android.graphics.Rect

data class ListConfig(
    val lineSpacing: Int = 0,
    val itemSpacing: Int = 0,
    val column: Int = 1,
    val edgeInsets: Rect = Rect()
)
