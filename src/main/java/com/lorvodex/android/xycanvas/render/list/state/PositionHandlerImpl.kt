/*
 * Keeps the last position recorded for each canvas node in a map and restores it on a
 * RecyclerView-backed view. Restoring waits for the view's layout. For the first item it only
 * shifts the list by the recorded offset. Otherwise it rewinds the list to its start, steps
 * forward one viewport at a time until the item's view is laid out, then scrolls so that item sits
 * at the recorded offset. The view must be a RecyclerView for any position other than 0.
 */
package com.lorvodex.android.xycanvas.render.list.state

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.list.ListUtils

class PositionHandlerImpl(private val view: View) : PositionHandler {
    /**
     * Keyed by node; a later record for the same node replaces the earlier one, and a node never
     * recorded is ignored on restore.
     */
    private val positionRecorder =
        mutableMapOf<CanvasNode, PositionInfo>()

    override fun scrollToRecordPosition(node: CanvasNode) {
        val positionInfo = positionRecorder[node]
        if (positionInfo != null) {
            scrollToRecordPosition(positionInfo.visibleItemIndex, positionInfo.scrollOffset)
        }
    }

    private fun scrollToRecordPosition(position: Int, offset: Int?) {
        if (offset == null && position == 0) {
            instantScroll(position)
        } else if (offset != null) {
            // precise scroll
            instantScroll(position, offset)
        } else {
            instantScroll(position)
        }
    }

    /**
     * doOnLayout runs the block at once if the view is already laid out, otherwise after its next
     * layout, so the child views it queries exist.
     */
    private fun instantScroll(position: Int, offset: Int = 0) = view.doOnLayout {
        if (position == 0) {
            // The first item needs no search: the list is moved back by the recorded offset, so an
            // offset of -30 scrolls forward 30 pixels.
            it.scrollBy(-offset, -offset)
            return@doOnLayout
        }

        // scroll to top
        while (it.canScrollVertically(-1) || it.canScrollHorizontally(-1)) {
            // Each step moves back by a full view size on both axes; RecyclerView ignores the axis
            // its layout manager cannot scroll.
            it.scrollBy(-it.width, -it.height)
        }

        val recyclerView = it as RecyclerView
        var targetView =
            recyclerView.layoutManager?.findViewByPosition(position)
        val helper: OrientationHelper = OrientationHelper.createOrientationHelper(
            recyclerView.layoutManager,
            ListUtils.getOrientation(recyclerView.layoutManager)
        )

        // scroll down to find the view
        while (targetView == null && (it.canScrollVertically(1) || it.canScrollHorizontally(1))) {
            // Forces a fresh layout so views scrolled into range are attached before
            // findViewByPosition is asked again; the loop stops when the item is found or the list
            // cannot scroll further.
            recyclerView.layoutManager?.requestLayout()
            targetView =
                recyclerView.layoutManager?.findViewByPosition(position)

            if (targetView != null) {
                break
            }
            it.scrollBy(recyclerView.width, recyclerView.height)
        }

        // If the end was reached without the item appearing, nothing more is done.
        targetView ?: return@doOnLayout

        val margin = targetView.layoutParams.let { params ->
            if (params is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(params)
            } else 0
        }
        // Distance from the item's decorated start to the content start, minus the recorded
        // offset, plus the start margin; e.g. start 250, padding 10, offset -30 and margin 0 give
        // 270.
        val scroll =
            helper.getDecoratedStart(targetView) - helper.startAfterPadding - offset + margin
        it.scrollBy(scroll, scroll)
    }

    override fun recordPosition(node: CanvasNode, positionInfo: PositionInfo) {
        positionRecorder[node] = positionInfo
    }
}
