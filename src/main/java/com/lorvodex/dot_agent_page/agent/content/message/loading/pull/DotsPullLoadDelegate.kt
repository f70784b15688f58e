/*
 * Lets a RecyclerView be stretched at its top or bottom edge to load earlier or later messages.
 * onInterceptTouchEvent takes over a drag once the list sits at an edge with more to load, or once
 * a header or footer is already showing. onTouchEvent then grows that view and passes the release
 * to it. lastTouchY, pulling and pullDirection carry the gesture between the two methods, and the
 * header and footer call onLoadOlder and onLoadNewer.
 */
package com.lorvodex.dot_agent_page.agent.content.message.loading.pull

import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * 下拉加载历史 / 上拉加载更近消息的通用代理。
 *
 * @param header 顶部下拉 Header（加载更早消息）
 * @param footer 底部上拉 Footer（加载更近消息）
 * @param hasMoreOlder 是否还有更早的消息
 * @param hasMoreNewer 是否还有更近的消息
 * @param canPull 是否允许下拉/上拉
 * @param onLoadOlder 触发加载更早消息
 * @param onLoadNewer 触发加载更近消息
 */
class DotsPullLoadDelegate(
    private val header: DotsPullLoadHeader,
    private val footer: DotsPullLoadFooter,
    private val hasMoreOlder: () -> Boolean,
    private val hasMoreNewer: () -> Boolean,
    private val canPull: () -> Boolean,
    val onLoadOlder: () -> Unit,
    val onLoadNewer: () -> Unit
) : RecyclerView.OnItemTouchListener {

    companion object {
        private const val HEIGHT_FACTOR = 2.5f
    }

    private val dragFactor = HEIGHT_FACTOR
    private var lastTouchY = 0f
    private var pulling = false
    private var pullDirection = 0 // 1: 下拉(Header), -1: 上拉(Footer)
    /**
     * Taken from the header's context; a drag shorter than this from the down point is left to the
     * list.
     */
    private val touchSlop = ViewConfiguration.get(header.context).scaledTouchSlop

    private var recyclerView: RecyclerView? = null

    init {
        header.onLoadTriggered = { onLoadOlder() }
        footer.onLoadTriggered = { onLoadNewer() }
    }

    fun attachToRecyclerView(rv: RecyclerView) {
        // Attaching to a second list first detaches from the old one, so the listener sits on at
        // most one list.
        if (recyclerView === rv) return
        detachFromRecyclerView()
        rv.addOnItemTouchListener(this)
        recyclerView = rv
    }

    fun detachFromRecyclerView() {
        val rv = recyclerView ?: return
        rv.removeOnItemTouchListener(this)
        recyclerView = null
        resetPullState()
        header.reset()
        // The header is reset whatever its state, but the footer only while it is loading.
        if (footer.isLoading) footer.reset()
    }

    /** 仅重置处于加载中的 Header/Footer，不取消当前的拖拽手势 */
    fun resetLoadingViews() {
        if (header.isLoading) {
            header.reset()
        }
        if (footer.isLoading) {
            footer.reset()
        }
    }

    fun resetPullState() {
        pulling = false
        pullDirection = 0
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = e.y
                pulling = false
                pullDirection = 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (!canPull()) return false
                // lastTouchY still holds the down position here, so the slop test measures the
                // whole drag so far rather than the last step.
                val deltaY = e.y - lastTouchY
                if (abs(deltaY) < touchSlop) return false

                val atTop = !rv.canScrollVertically(-1)
                val atBottom = !rv.canScrollVertically(1)
                // A header that is already showing keeps the gesture even away from the top;
                // otherwise the list must be at its top, the finger moving down and older messages
                // available.
                val hasOlder = header.visibleHeight > 0 || (atTop && deltaY > 0 && hasMoreOlder())
                val hasNewer = footer.visibleHeight > 0 || (atBottom && deltaY < 0 && hasMoreNewer())

                if (hasOlder && deltaY > 0) {
                    pulling = true
                    pullDirection = 1
                    lastTouchY = e.y
                    // Returning true makes RecyclerView route the rest of the gesture to
                    // onTouchEvent instead of scrolling.
                    return true
                }
                if (hasNewer && deltaY < 0) {
                    pulling = true
                    pullDirection = -1
                    lastTouchY = e.y
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetPullState()
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (!pulling) return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val deltaY = e.y - lastTouchY
                lastTouchY = e.y
                if (pullDirection == 1) {
                    // Growth is the finger's travel divided by 2.5, then truncated: a 50 px drag
                    // down adds 20 px, and a negative result stops at 0.
                    val newHeight = (header.visibleHeight + deltaY / dragFactor).toInt().coerceAtLeast(0)
                    header.visibleHeight = newHeight
                } else if (pullDirection == -1) {
                    // Upward travel gives a negative deltaY, so it is negated to grow the footer
                    // by the same rule.
                    val newHeight = (footer.visibleHeight + (-deltaY) / dragFactor).toInt().coerceAtLeast(0)
                    footer.visibleHeight = newHeight
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (pullDirection) {
                    // Only the view being pulled gets the release, and the state is then cleared
                    // so the next down starts fresh.
                    1 -> header.onRelease()
                    -1 -> footer.onRelease()
                }
                resetPullState()
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * 未在加载中时让 Header 进入加载状态
     */
    fun showHeaderLoading() {
        if (!header.isLoading) header.reset()
    }

    fun showFooterLoading() {
        if (!footer.isLoading) footer.startLoading()
    }
}
