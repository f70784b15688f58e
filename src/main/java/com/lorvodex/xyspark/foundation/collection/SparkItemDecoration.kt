/*
 * Sets item offsets for a RecyclerView from the section inset and spacing values in config,
 * picking the rule set from the kind of layout manager. getItemOffsets finds the adapter position
 * and item count, then hands off to the staggered, grid or linear helper, and each helper writes
 * all four sides of outRect. Outer edges take the matching inset side and inner edges take
 * spacing. Each method first asks PatchProxy and returns early without touching outRect if it
 * reports the call handled.
 */
package com.lorvodex.xyspark.foundation.collection

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorvodex.robust.PatchProxy

open class SparkItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Must be assigned before the first layout pass, because reading an unset lateinit property
     * throws.
     */
    lateinit var config: XYSparkCollectionViewConfig
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        rv: RecyclerView,
        state: RecyclerView.State,
    ) {
        if (PatchProxy.proxyVoid4Para(outRect, view, rv, state, this, SparkItemDecoration::class.java, 3206)) return

        val i = rv.getChildAdapterPosition(view)
        // -1 is RecyclerView.NO_POSITION, which means the view has no adapter position right now,
        // so outRect stays as passed in.
        if (i == -1) {
            return
        }

        // A missing adapter counts as zero items.
        val itemCount = rv.adapter?.itemCount ?: 0
        val inset = config.sectionInset
        val layoutManager = rv.layoutManager

        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch. Any other layout manager gets no offsets from this decoration.
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                applyStaggeredOffsets(outRect, view, i, itemCount, layoutManager, inset)
            }
            is GridLayoutManager -> {
                applyGridOffsets(outRect, i, layoutManager, inset)
            }
            is LinearLayoutManager -> {
                applyLinearOffsets(outRect, i, itemCount, layoutManager, inset)
            }
        }
    }

    fun applyStaggeredOffsets(
        outRect: Rect,
        view: View,
        i: Int,
        itemCount: Int,
        layoutManager: StaggeredGridLayoutManager,
        inset: Rect,
    ) {
        if (PatchProxy.proxyVoid(arrayOf<Any?>(outRect, view, i, itemCount, layoutManager, inset), this, SparkItemDecoration::class.java, 3209)) return
        // The cast relies on the staggered layout manager having given the child its own
        // LayoutParams type.
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = params.spanIndex
        val spanCount = layoutManager.spanCount
        // Inner sides get half the spacing each, so two neighbouring spans add up to the full gap.
        // Spacing 30 gives 15 + 15, while an odd 31 gives 15 + 15 because of integer division.
        outRect.left = if (spanIndex == 0) inset.left else config.minimumInteritemSpacing / 2
        outRect.right = if (spanIndex == spanCount - 1) inset.right else config.minimumInteritemSpacing / 2
        // The first row is found by position, taking the first spanCount items as that row. With
        // spanCount 2, positions 0 and 1 get inset.top and position 2 gets minimumLineSpacing.
        outRect.top = if (i < spanCount) inset.top else config.minimumLineSpacing
        // With itemCount 5 and spanCount 2, positions 3 and 4 get inset.bottom.
        outRect.bottom = if (i >= itemCount - spanCount) inset.bottom else 0
    }

    fun applyGridOffsets(
        outRect: Rect,
        i: Int,
        layoutManager: GridLayoutManager,
        inset: Rect,
    ) {
        if (PatchProxy.proxyVoid4Para(outRect, i, layoutManager, inset,this,SparkItemDecoration::class.java,3219)) return

        val spanCount = layoutManager.spanCount
        // The column comes from the position alone, so this assumes every item takes exactly one
        // span.
        val column = i % spanCount
        // Inner gaps are split so each pair of neighbours adds up to the full spacing. With
        // spanCount 3 and spacing 30, column 0 gets right 20, column 1 gets left 10 and right 10,
        // and column 2 gets left 20.
        outRect.left = if (column == 0) inset.left else (config.minimumInteritemSpacing * column / spanCount)
        outRect.right = if (column == spanCount - 1) inset.right else (config.minimumInteritemSpacing * (spanCount - column - 1) / spanCount)
        outRect.top = if (i < spanCount) inset.top else 0
        // Every row gets minimumLineSpacing below it, the last row included, and this branch never
        // reads inset.bottom.
        outRect.bottom = config.minimumLineSpacing
    }

    fun applyLinearOffsets(
        outRect: Rect,
        i: Int,
        itemCount: Int,
        layoutManager: LinearLayoutManager,
        inset: Rect,
    ) {
        if (PatchProxy.proxyVoid5Para(outRect, i, itemCount, layoutManager, inset,this,SparkItemDecoration::class.java,3226)) return

        // Vertical lists use line spacing between items and insets across the list, while
        // horizontal lists use interitem spacing along the row.
        if (layoutManager.orientation == RecyclerView.VERTICAL) {
            outRect.left = inset.left
            outRect.right = inset.right
            // With itemCount 3, item 0 gets top inset.top, items 1 and 2 get top
            // minimumLineSpacing, and only item 2 gets inset.bottom. A lone item gets both insets.
            outRect.top = if (i == 0) inset.top else config.minimumLineSpacing
            outRect.bottom = if (i == itemCount - 1) inset.bottom else 0
        } else {
            outRect.top = inset.top
            outRect.bottom = inset.bottom
            outRect.left = if (i == 0) inset.left else config.minimumInteritemSpacing
            outRect.right = if (i == itemCount - 1) inset.right else 0
        }
    }
}
