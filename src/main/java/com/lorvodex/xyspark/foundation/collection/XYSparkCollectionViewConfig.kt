/*
 * Immutable settings the collection view reads when it builds its layout manager and adapter. The
 * defaults give one vertical column, load-more and pull-to-refresh off, auto exposure on and a
 * prefetch count of five. Builder holds mutable copies of six of these fields with the same
 * defaults.
 */
package com.lorvodex.xyspark.foundation.collection

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

data class XYSparkCollectionViewConfig(
        val layoutMode: LayoutMode = LayoutMode.SINGLE_COLUMN,
        val numberOfColumns: Int = 1,
        val scrollDirection: Int = RecyclerView.VERTICAL,
        val sectionInset: Rect = Rect(),
        val minimumLineSpacing: Int = 0,
        val minimumInteritemSpacing: Int = 0,
        val enablePullToRefresh: Boolean = false,
        val enableLoadMore: Boolean = false,
        val enableAutoExposure: Boolean = true,
        val prefetchItemCount: Int = 5,
        val customLayoutManager: RecyclerView.LayoutManager? = null
) {

    /**
     * Chooses the layout manager the collection view creates; CUSTOM uses customLayoutManager when
     * one is set.
     */
    enum class LayoutMode {
        SINGLE_COLUMN,   // 单列
        WATERFALL,       // 瀑布流
        GRID,            // 网格
        CUSTOM           // 自定义
    }

    class Builder {
        var layoutMode: LayoutMode = LayoutMode.SINGLE_COLUMN
        var numberOfColumns: Int = 1
        var scrollDirection: Int = RecyclerView.VERTICAL
        var sectionInset: Rect = Rect()
        var enableAutoExposure: Boolean = true
        var prefetchItemCount: Int = 5
    }

}
