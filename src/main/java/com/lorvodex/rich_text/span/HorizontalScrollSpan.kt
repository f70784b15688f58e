/*
 * Base ReplacementSpan that holds a horizontal scroll offset, clamped to a [min, max] range set by
 * subclasses. draw passes the current offset to drawContent. Dragging calls scrollBy. A fling
 * starts a Scroller, and updateScroll must then be polled each frame to move the offset with
 * scrollTo until the animation ends and the state becomes IDLE. Every real offset change goes
 * through onScrollChanged to the listener, with dx equal to the new offset minus the old one.
 */
package com.lorvodex.rich_text.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.widget.Scroller
import com.lorvodex.xhs.log.XHSLog

/**
 * 水平滚动的ReplacementSpan基类
 */
abstract class HorizontalScrollSpan : ReplacementSpan() {
    enum class ScrollState { IDLE, DRAGGING, SETTLING }
    
    private var scrollOffset = 0
    private var minScrollOffset = 0
    private var maxScrollOffset = 0
    /**
     * Created on the first fling because constructing it needs a Context.
     */
    private var scroller: Scroller? = null
    private var scrollListener: OnScrollListener? = null
    private var scrollState = ScrollState.IDLE
    
    interface OnScrollListener {
        fun onScrolled(newOffset: Int, dx: Int)
    }
    
    abstract fun drawContent(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, scrollOffset: Int, paint: Paint
    )
    
    fun startFling(context: Context, velocity: Float) {
        if (scroller == null) scroller = Scroller(context)
        // The velocity is negated, so a positive velocity moves the offset toward the minimum, and
        // the fling is limited to the current bounds.
        scroller?.fling(scrollOffset, 0, -velocity.toInt(), 0, minScrollOffset, maxScrollOffset, 0, 0)
        setScrollState(ScrollState.SETTLING)
    }
    
    /**
     * Returns true while the fling is still running, so the caller should keep redrawing. It
     * returns false when no scroller exists or once the fling ends; only the second case sets
     * IDLE.
     */
    fun updateScroll(): Boolean {
        scroller?.let {
            if (it.computeScrollOffset()) {
                scrollTo(it.currX)
                return true
            } else {
                setScrollState(ScrollState.IDLE)
            }
        }
        return false
    }
    
    fun stopScroll() {
        scroller?.abortAnimation()
        setScrollState(ScrollState.IDLE)
    }
    
    open fun setScrollState(state: ScrollState) {
        XHSLog.debugAppLog(TAG, "onScrollStateChanged: $state")
        scrollState = state
    }
    
    fun resetScroll() {
        val oldOffset = scrollOffset
        // Sets 0 directly without clamping to the current bounds.
        scrollOffset = 0
        if (oldOffset != 0) {
            onScrollChanged(0, -oldOffset)
        }
    }
    
    fun scrollBy(dx: Int) {
        val oldX = scrollOffset
        // For example, with bounds [0, 151], an offset of 140 and dx = 30 give 151, and the
        // listener receives dx = 11.
        scrollOffset = (scrollOffset + dx).coerceIn(minScrollOffset, maxScrollOffset)
        XHSLog.debugAppLog(TAG, "scrollBy: dx=$dx, oldX=$oldX, newX=$scrollOffset, bounds=[$minScrollOffset, $maxScrollOffset]")
        if (scrollOffset != oldX) {
            onScrollChanged(scrollOffset, scrollOffset - oldX)
        }
    }
    
    fun scrollTo(x: Int) {
        val oldX = scrollOffset
        scrollOffset = x.coerceIn(minScrollOffset, maxScrollOffset)
        if (scrollOffset != oldX) {
            onScrollChanged(scrollOffset, scrollOffset - oldX)
        }
    }
    
    fun setScrollBounds(min: Int, max: Int) {
        minScrollOffset = min
        maxScrollOffset = max
        // Pulls the offset into the new range without calling onScrollChanged, so listeners and
        // the drawable are not told about this move.
        scrollOffset = scrollOffset.coerceIn(min, max)
    }
    
    open fun onScrollChanged(newOffset: Int, dx: Int) {
        scrollListener?.onScrolled(newOffset, dx)
    }
    
    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }
    
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        drawContent(canvas, text, start, end, x, top, y, bottom, scrollOffset, paint)
    }
    
    /**
     * Both checks are false when the bounds are [0, 0].
     */
    fun canScrollBackward() = scrollOffset > minScrollOffset
    
    fun canScrollForward() = scrollOffset < maxScrollOffset

    companion object {
        private const val TAG = "HorizontalScrollSpan"
    }
}
