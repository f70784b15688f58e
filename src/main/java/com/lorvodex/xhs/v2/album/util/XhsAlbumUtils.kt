/*
 * Computes album grid cell width by splitting the screen width, minus the gaps between columns,
 * evenly across spanCount columns.
 */
package com.lorvodex.xhs.v2.album.util

import android.content.Context
import com.lorvodex.xhstheme.R

object XhsAlbumUtils {

    /**
     * 获取单个 Span Item 的宽度
     */
    fun calculateSpanWidth(context: Context, spanCount: Int): Int {
        if (spanCount <= 0) {
            throw IllegalArgumentException("Span Count should not less than 0")
        }
        val screenWidth = context.resources.displayMetrics.widthPixels
        val spacing = getItemSpacing(context)
        // Example: 1080 px screen, 6 px spacing, 3 spans gives (1080 - 12) / 3 = 356; integer
        // division drops any remainder.
        return (screenWidth - spacing * (spanCount - 1)) / spanCount
    }

    fun getItemSpacing(context: Context) : Int {
        return context.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_3)
    }

}
