/*
 * A RecyclerView that wraps any adapter it is given in a LoadMoreAdapter with a footer row and
 * passes a load-more signal to one OnLastItemVisibleListener. ListenerHelper gets this view to
 * watch for the load-more event, and also for short pages when loadMoreEnabled is set.
 * triggerLoadMore updates the footer through the wrapper before calling the listener. A vertical
 * linear layout manager is installed on creation, and the grid setters can replace it.
 */
package com.lorvodex.widgets.recyclerviewwidget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * wrap recycleview with footview, and add load more listener.
 *
 */
class LoadMoreRecycleView : RecyclerView {
    private val logTag = "LoadMoreRecycleView"

    // wrapped adapter
    private var loadMoreAdapter: LoadMoreAdapter<out RecyclerView.Adapter<RecyclerView.ViewHolder>>? = null
    private var onLastItemVisibleListener: OnLastItemVisibleListener? = null

    var loadMoreEnabled: Boolean = false
    // Footview display
    var showFootLoading: Boolean = false

    private val listenerHelper = ListenerHelper()
    var loadCompleted: Boolean = false

    /**
     * A null context fails at once through the non-null assertion.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
    }

    init {
        //set layout manager
        initLayoutManager()
    }

    fun triggerLoadMore() {
        if (PatchProxy.proxyVoid0Para(this, LoadMoreRecycleView::class.java, 70985)) return
        // While loadCompleted is true, neither the footer nor the listener is touched.
        if (loadCompleted) {
            return
        }
        if (showFootLoading) {
            loadMoreAdapter?.setFootState(FootViewType.loadMoreType)
        }
        onLastItemVisibleListener?.onLastItemVisible()
    }

    /**
     * the remain height in last item's parents
     */
    internal fun getRemainHeightInScreen(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, LoadMoreRecycleView::class.java, 70986)
        if (result.isSupported) return result.result as Int
        val rect = Rect()
        // Visible window frame height minus what ListenerHelper measures up to the last child
        // index: a 2000 px frame with 1500 measured gives 500. With no children the index passed
        // is -1.
        var height = listenerHelper.measureChildrenHeight(this, childCount - 1)
        getWindowVisibleDisplayFrame(rect)
        return rect.bottom - rect.top - height
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(e, this, LoadMoreRecycleView::class.java, 70988)
        if (result.isSupported) return result.result as Boolean
        // Read before super runs, since super's handling of a down event may change the scroll
        // state.
        val scrolling = scrollState == SCROLL_STATE_SETTLING
        val shouldIntercept = super.onInterceptTouchEvent(e)
        if (e?.actionMasked == MotionEvent.ACTION_DOWN) {
            if (scrolling) {
                parent.requestDisallowInterceptTouchEvent(false)
                // A tap during a fling hands interception back to the parents. If the list already
                // sits at its top or bottom edge, the fling is stopped and the tap is left for the
                // children.
                if (!canScrollVertically(1) || !canScrollVertically(-1)) {
                    stopScroll()
                    return false
                }
            }
        }
        return shouldIntercept
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        if (PatchProxy.proxyVoid1Para(adapter, this, LoadMoreRecycleView::class.java, 70932)) return
        //wrap the fotter adapter
        if (adapter == null) {
            loadMoreAdapter = null
            super.setAdapter(null)
            return
        }
        // Each call builds a new wrapper, dropping the previous footer and its state; getAdapter
        // then returns the wrapper, not the adapter passed in.
        loadMoreAdapter = LoadMoreAdapter(context, adapter as Adapter<RecyclerView.ViewHolder>, this)
        super.setAdapter(loadMoreAdapter)
    }

    fun setOnLastItemVisibleListener(loadMoreListener: OnLastItemVisibleListener) {
        if (PatchProxy.proxyVoid1Para(loadMoreListener, this, LoadMoreRecycleView::class.java, 70934)) return
        onLastItemVisibleListener = loadMoreListener
        listenerHelper.listenLoadMoreEvent(this)

        // loadMoreEnabled is read only here, so it must be set before the listener is attached.
        if (loadMoreEnabled) listenerHelper.listenPageSizeLessScreen(this)

    }

    fun initLayoutManager() {
        if (PatchProxy.proxyVoid0Para(this, LoadMoreRecycleView::class.java, 70930)) return
        RVUtils.initVerticalLinear(this)

    }

    fun setGridLayout(span: Int) {
        if (PatchProxy.proxyVoid1Para(span, this, LoadMoreRecycleView::class.java, 70938)) return
        RVUtils.setGridLayout(this, span)
    }

    fun setStaggeredGridLayoutManager(spanCount: Int) {
        if (PatchProxy.proxyVoid1Para(spanCount, this, LoadMoreRecycleView::class.java, 70939)) return
        RVUtils.setStaggeredGridLayout(this, spanCount)
    }
}
