/*
 * Attaches load-more triggers to a LoadMoreRecycleView. A touch listener records whether the
 * latest move went upward. On each scroll state change while that holds, the scroll listener calls
 * triggerLoadMore if the last visible item is within preloadOffset of the adapter's end. A layout
 * listener separately calls it once when a linear list's children are shorter than the screen, so
 * a short first page still asks for more, and then removes itself.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorvodex.robust.PatchProxy

internal class ListenerHelper {

    /**
     * Y of the previous down or move event, compared with the next move to get its direction.
     */
    private var lastTouchY = 0.0F
    /**
     * Number of items from the end that count as near the end. Example: with 20 items, a last
     * visible position of 17 or more triggers loading.
     */
    private var preloadOffset: Int = 3
    /**
     * True when the finger moved up since the previous event, which scrolls the content toward its
     * end.
     */
    private var draggingUp = false
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    private fun isDraggingUp(): Boolean {
        val result = PatchProxy.proxy0Para(this, ListenerHelper::class.java, 70780)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return draggingUp
    }
    private fun isDraggingUp(boolean: Boolean) {
        if (PatchProxy.proxyVoid1Para(boolean, this, ListenerHelper::class.java, 70782)) return
        draggingUp = boolean
    }

    internal fun listenLoadMoreEvent(loadMoreRecycleView: LoadMoreRecycleView) {
        if (PatchProxy.proxyVoid1Para(loadMoreRecycleView, this, ListenerHelper::class.java, 70785)) return

        loadMoreRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (PatchProxy.proxyVoid2Para(recyclerView, newState, this, javaClass, 70732)) return
                super.onScrollStateChanged(recyclerView, newState)
                // With no adapter, or when the last move was not upward, no state change triggers
                // a load.
                if (recyclerView.adapter == null || !isDraggingUp()) return

                val layoutManager = recyclerView.layoutManager
                when (layoutManager) {
                    is LinearLayoutManager -> {
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        if (lastVisible >= recyclerView.adapter!!.itemCount - preloadOffset) {
                            loadMoreRecycleView.triggerLoadMore()
                        }
                    }
                    is StaggeredGridLayoutManager -> {
                        val spanCount = layoutManager.spanCount
                        val into = IntArray(spanCount)

                        // Fills one last visible position per span; the first span at or past the
                        // threshold triggers one load and ends the check.
                        layoutManager.findLastVisibleItemPositions(into)

                        for (position in into) {
                            if (position >= recyclerView.adapter!!.itemCount - preloadOffset) {
                                loadMoreRecycleView.triggerLoadMore()
                                return
                            }
                        }
                    }
                    is GridLayoutManager -> {
                        val into = IntArray(layoutManager.spanCount)

                        if (into[0] >= recyclerView.adapter!!.itemCount - preloadOffset) {
                            loadMoreRecycleView.triggerLoadMore()
                        }
                    }
                }
            }
        })

        loadMoreRecycleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val result = PatchProxy.proxy2Para(v, event, this, javaClass, 70739)
                if (result.isSupported) {
                    return result.result as Boolean
                }

                // DOWN only records the start point, so the first MOVE compares against it;
                // returning false leaves every event to the list's own scrolling.
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // Example: lastTouchY 500 and event.y 480 give -20, so draggingUp becomes
                        // true.
                        isDraggingUp(event.y - lastTouchY < 0.0F)
                        lastTouchY = event.y
                    }
                    MotionEvent.ACTION_DOWN -> lastTouchY = event.y
                }
                return false
            }
        })
    }

    fun listenPageSizeLessScreen(rv: LoadMoreRecycleView) {
        if (PatchProxy.proxyVoid1Para(rv, this, ListenerHelper::class.java, 70787)) return

        val listener = object : View.OnLayoutChangeListener {
            // Physical screen height in pixels, or 0 if the metrics are null.
            val screenHeight = Resources.getSystem().displayMetrics?.heightPixels ?: 0
            private var lastMeasuredHeight = -1

            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (PatchProxy.proxyVoid(arrayOf<Any?>(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom), this, javaClass, 70759)) return

                // GridLayoutManager extends LinearLayoutManager and passes this check; any other
                // layout manager removes the listener for good.
                if (rv.layoutManager !is LinearLayoutManager) {
                    rv.removeOnLayoutChangeListener(this)
                    return
                }

                val measuredHeight = measureChildrenHeight(rv, rv.childCount)
                // Example: with a 2000px screen, children summing to 1200px trigger one load and
                // remove the listener; 2400px only removes it; exactly 2000px keeps listening.
                if (measuredHeight < screenHeight && lastMeasuredHeight != measuredHeight) {
                    lastMeasuredHeight = measuredHeight
                    rv.removeOnLayoutChangeListener(this)
                    rv.triggerLoadMore()
                } else if (measuredHeight > screenHeight) {
                    rv.removeOnLayoutChangeListener(this)
                }
            }
        }
        layoutChangeListener = listener
        rv.addOnLayoutChangeListener(listener)
    }

    /**
     * Sums the heights of the first childCount children known to the layout manager, re-measuring
     * each with the list width as a cap; it stops at the first missing child.
     */
    internal fun measureChildrenHeight(rv: RecyclerView, childCount: Int): Int {
        val result = PatchProxy.proxy2Para(rv, childCount, this, ListenerHelper::class.java, 70790)
        if (result.isSupported) {
            return result.result as Int
        }

        var measuredHeight: Int
        var sumHeight = 0
        val widthSpec = View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.AT_MOST)

        for (i in 0 until childCount) {
            val childAt = rv.layoutManager?.getChildAt(i) ?: break

            if (childAt.layoutParams == null) {
                childAt.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // A height spec of 0 is UNSPECIFIED, so each child reports its full content height.
            childAt.measure(widthSpec, 0)
            measuredHeight = childAt.measuredHeight
            sumHeight += measuredHeight
        }
        return sumHeight
    }
}
