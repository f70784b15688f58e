/*
 * RecyclerView that asks a registered callback to load more items when the user nears the end of
 * the list. onScrolled records whether the latest scroll moved down, and onScrollStateChanged then
 * runs checkLoadMore, which measures how close the last fully visible item is to the end.
 */
package com.lorvodex.xhs.v2.album.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface LoadMoreCallback {
        fun onLoadMore()
    }

    /**
     * True only when the latest onScrolled delta was downward; each scroll callback overwrites it.
     */
    var isScrolledDown = false

    private var loadMoreCallback: LoadMoreCallback? = null

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Also checks when the list cannot scroll further down, even if the latest delta was not
        // downward.
        if (isScrolledDown || !canScrollVertically(1)) {
            checkLoadMore()
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        isScrolledDown = dy > 0
    }

    fun checkLoadMore() {
        val layoutManager = layoutManager
        // Only LinearLayoutManager and its subclasses such as GridLayoutManager are handled; other
        // layout managers never trigger loading.
        if (layoutManager != null && layoutManager is LinearLayoutManager) {
            val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // Fires within 15 items of the end: with 100 items, at position 85 or later. With 0
            // items the threshold is -15, so the -1 returned when nothing is fully visible still
            // passes.
            if (lastItemPosition >= layoutManager.getItemCount() - 15) {
                if (loadMoreCallback != null) {
                    loadMoreCallback!!.onLoadMore()
                }
            }
        }
    }

    fun setLoadMoreListener(callback: LoadMoreCallback?) {
        loadMoreCallback = callback
    }
}
