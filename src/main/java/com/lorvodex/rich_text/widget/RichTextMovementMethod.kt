/*
 * Routes a TextView's touches to horizontal scrolling of HorizontalScrollSpan regions first, and
 * to ClickableSpan taps only when no scrollable span takes the gesture. Because this is a
 * singleton, one set of fields holds the state for a single gesture across every bound TextView:
 * the last touch point, the dragging flag, the active span, a weak reference to the view and a
 * velocity tracker. ACTION_DOWN captures the span and view. Later events are ignored unless they
 * come from that same view, and UP, CANCEL or a vertical drag reset the state. On DOWN over a
 * scrollable span, a synthetic cancel goes to an enclosing TextSelectionLayout so text selection
 * does not start, and a fast enough release drives a fling frame by frame. hitTestScrollSpan lets
 * other code ask, in screen coordinates, whether a point lies on a scrollable span anywhere in a
 * view tree.
 */
package com.lorvodex.rich_text.widget

import android.text.Spannable
import android.text.Spanned
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.TextView
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.rich_text.span.HorizontalScrollSpan
import java.lang.ref.WeakReference

/**
 * 富文本滑动 MovementMethod
 *
 * 使用方式：调用 setupTextView 将此 MovementMethod 绑定到 TextView 上。
 * 此时 TextView 的 touch 事件将传递到此处。
 * 此处的横向滑动处理优先于文本选择处理。
 */
object RichTextMovementMethod : BaseMovementMethod() {

    /**
     * Position of the previous handled event in view coordinates. It is updated only while
     * dragging, so before a drag starts each MOVE delta is measured from the DOWN point and grows
     * until it passes the slop.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isDragging = false
    private var activeScrollSpan: HorizontalScrollSpan? = null
    /**
     * Weak, so the shared singleton does not keep a detached TextView alive. It is compared with
     * the widget on later events so a gesture started in one view is not applied to another.
     */
    private var touchedViewRef: WeakReference<TextView>? = null
    private var velocityTracker: VelocityTracker? = null
    /**
     * Read lazily from the first widget's ViewConfiguration; zero means it has not been read yet.
     */
    private var touchSlop = 0
    /**
     * Makes dispatchToSelectionLayout run at most once per gesture; resetTouchState clears it.
     */
    private var isDispatching = false

    private fun dispatchToSelectionLayout(view: TextView, event: MotionEvent) {
        if (isDispatching) return
        isDispatching = true

        view.cancelLongPress()

        // 查找父 TextSelectionLayout，向其发送 ACTION_CANCEL 以取消选文本
        var p: ViewParent? = view.parent
        // Walks up the parents to the nearest TextSelectionLayout; with none found nothing is
        // sent, but isDispatching stays set until the next reset.
        while (p != null && p !is TextSelectionLayout) p = p.parent
        val layout = p as? TextSelectionLayout ?: return

        val vLoc = IntArray(2)
        val pLoc = IntArray(2)
        view.getLocationInWindow(vLoc)
        layout.getLocationInWindow(pLoc)

        // Moves the point from TextView to layout coordinates through window positions, e.g. view
        // at window x 40, layout at x 10 and touch x 5 give 35.
        val newEvent = MotionEvent.obtain(
            event.downTime, event.eventTime,
            MotionEvent.ACTION_CANCEL,
            (vLoc[0] + event.x - pLoc[0]),
            (vLoc[1] + event.y - pLoc[1]),
            event.metaState,
        )
        layout.onTouchEvent(newEvent)
        newEvent.recycle()

        layout.updateSelection()
    }

    /**
     * A true disallowIntercept lets the parent intercept touches again, undoing the request made
     * on DOWN or while dragging.
     */
    private fun resetTouchState(view: TextView, disallowIntercept: Boolean) {
        if (disallowIntercept) {
            view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        isDragging = false
        isDispatching = false
        activeScrollSpan = null
        touchedViewRef?.clear()
        touchedViewRef = null
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun findScrollSpanAt(view: TextView, spanned: Spanned, x: Float, y: Float): HorizontalScrollSpan? {
        val layout = view.layout ?: return null
        if (layout.lineCount <= 0) return null

        // Turns view coordinates into layout coordinates by removing padding and adding the
        // current scroll.
        val textX = x - view.totalPaddingLeft + view.scrollX
        val textY = y - view.totalPaddingTop + view.scrollY

        // Points above the first line or below the last give null instead of snapping to the
        // nearest line.
        if (textY < 0f || textY > layout.height.toFloat()) return null

        val line = layout.getLineForVertical(textY.toInt()).coerceIn(0, layout.lineCount - 1)
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        if (lineEnd <= lineStart) return null

        // 用行的左右边界判断是否在文字范围内
        val maxVisibleX = view.width - view.totalPaddingLeft - view.totalPaddingRight + view.scrollX
        val lineLeft = layout.getLineLeft(line)
        val lineRight = layout.getLineRight(line)
        val clampedLineRight = lineRight.coerceAtMost(maxVisibleX.toFloat())
        if (textX < lineLeft || textX > clampedLineRight) return null

        val spans = spanned.getSpans(lineStart, lineEnd, HorizontalScrollSpan::class.java)
        for (span in spans) {
            // Spans with no room to scroll either way are skipped, so a fully visible span does
            // not take the gesture.
            if (!span.canScrollBackward() && !span.canScrollForward()) continue
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            // Clips the span to this line so a multi-line span is measured only on the touched
            // line.
            val safeStart = spanStart.coerceAtLeast(lineStart)
            val safeEnd = spanEnd.coerceAtMost(lineEnd)

            if (safeStart < 0 || safeEnd <= safeStart) continue
            val spanLeft = layout.getPrimaryHorizontal(safeStart)
            // If the clipped end maps at or left of the start, as at a line wrap, the line's right
            // edge is used instead.
            val spanRight = layout.getPrimaryHorizontal(safeEnd).let { if (it > spanLeft) it else layout.getLineRight(line) }
            if (textX >= spanLeft && textX <= spanRight.coerceAtMost(maxVisibleX.toFloat())) return span
        }
        return null
    }

    private fun findScrollSpanAtEvent(view: TextView, spanned: Spanned, event: MotionEvent): HorizontalScrollSpan? {
        return findScrollSpanAt(view, spanned, event.x, event.y)
    }

    /**
     * A non-null result is final for the event; null means no scroll span owns the gesture and the
     * caller falls back to link handling.
     */
    fun handleScrollTouch(widget: TextView, text: Spannable, event: MotionEvent): Boolean? {
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(widget.context).scaledTouchSlop
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            // Clears any earlier gesture, even one in another TextView, before looking for a new
            // span.
            resetTouchState(widget, true)

            val span = findScrollSpanAtEvent(widget, text, event)
            if (span == null || (!span.canScrollBackward() && !span.canScrollForward())) {
                return null
            }

            activeScrollSpan = span
            touchedViewRef = WeakReference(widget)
            lastTouchX = event.x
            lastTouchY = event.y
            isDragging = false
            isDispatching = false

            // Touching a flinging span halts it at once, so a tap stops the motion.
            span.stopScroll()
            span.setScrollState(HorizontalScrollSpan.ScrollState.IDLE)

            velocityTracker = VelocityTracker.obtain().apply {
                addMovement(event)
            }

            // Keeps ancestors such as scroll containers from taking the gesture while this span
            // may drag.
            widget.parent?.requestDisallowInterceptTouchEvent(true)
            dispatchToSelectionLayout(widget, event)
            return true
        }

        val span = activeScrollSpan ?: return null
        // While the shared state belongs to another TextView, this view's events go to link
        // handling.
        if (touchedViewRef?.get() != widget) return null

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)

                val deltaX = event.x - lastTouchX
                val deltaY = event.y - lastTouchY

                // A mostly vertical move past the slop before a drag gives the gesture up. With
                // slop 8, deltaY 10 and deltaX 6, the state is reset, false is returned, and later
                // events of this gesture fall through to link handling.
                if (!isDragging && kotlin.math.abs(deltaY) > touchSlop && kotlin.math.abs(deltaY) >= kotlin.math.abs(deltaX)) {
                    span.setScrollState(HorizontalScrollSpan.ScrollState.IDLE)
                    resetTouchState(widget, true)
                    return false
                }

                // Horizontal wins only when strictly larger, so an exact diagonal past the slop
                // was already treated as vertical above.
                if (!isDragging && kotlin.math.abs(deltaX) > touchSlop && kotlin.math.abs(deltaX) > kotlin.math.abs(deltaY)) {
                    isDragging = true
                    span.setScrollState(HorizontalScrollSpan.ScrollState.DRAGGING)
                }

                if (isDragging) {
                    widget.parent?.requestDisallowInterceptTouchEvent(true)
                    // Content moves against the finger: a 12 px drag to the right scrolls the span
                    // by -12.
                    span.scrollBy((-deltaX).toInt())
                    widget.invalidate()
                    lastTouchX = event.x
                    lastTouchY = event.y
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging && event.action == MotionEvent.ACTION_UP) {
                    val vt = velocityTracker
                    if (vt != null) {
                        vt.addMovement(event)
                        // Velocity in pixels per second; below the scaled minimum fling velocity
                        // the span just goes idle.
                        vt.computeCurrentVelocity(1000)
                        val vx = vt.xVelocity
                        val minVelocity = ViewConfiguration.get(widget.context).scaledMinimumFlingVelocity
                        if (kotlin.math.abs(vx) > minVelocity) {
                            span.startFling(widget.context, vx)
                            startFlingAnimation(widget, span)
                        } else {
                            span.setScrollState(HorizontalScrollSpan.ScrollState.IDLE)
                        }
                    }
                } else {
                    span.setScrollState(HorizontalScrollSpan.ScrollState.IDLE)
                }
                // Resetting after a fling has started is safe because the animation callback holds
                // its own references to the view and the span.
                resetTouchState(widget, true)
                widget.invalidate()
                return true
            }
        }

        return true
    }

    /**
     * Works in screen coordinates, matching the raw event coordinates passed to hitTestScrollSpan.
     */
    private fun isPointInsideView(view: View, x: Float, y: Float): Boolean {
        if (view.width <= 0 || view.height <= 0) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        return x >= left && x < left + view.width &&
                y >= top && y < top + view.height
    }

    fun hitTestScrollSpan(root: View, rawX: Float, rawY: Float): Boolean {
        if (root.visibility != View.VISIBLE) return false
        if (!isPointInsideView(root, rawX, rawY)) return false

        if (root is TextView) {
            val text = root.text
            val spanned = text as? Spanned ?: return false
            val location = IntArray(2)
            root.getLocationOnScreen(location)
            // The raw screen point is made view-local before the shared span search.
            return findScrollSpanAt(root, spanned, rawX - location[0], rawY - location[1]) != null
        }

        if (root is ViewGroup) {
            // Children are tried from last to first, so the topmost drawn child is checked first,
            // and the first hit returns true.
            for (i in root.childCount - 1 downTo 0) {
                if (hitTestScrollSpan(root.getChildAt(i), rawX, rawY)) return true
            }
        }
        return false
    }

    fun setupTextView(textView: TextView) {
        textView.movementMethod = this
        textView.isLongClickable = false
        textView.isClickable = false
        textView.isFocusable = false
    }

    private fun startFlingAnimation(view: TextView, span: HorizontalScrollSpan) {
        // Re-posts itself each animation frame while updateScroll reports more motion; a detached
        // view stops the fling and ends the chain.
        view.postOnAnimation(object : Runnable {
            override fun run() {
                if (!view.isAttachedToWindow) {
                    span.stopScroll()
                    return
                }
                val needsMore = span.updateScroll()
                if (needsMore) {
                    view.invalidate()
                    view.postOnAnimation(this)
                }
            }
        })
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (widget == null || buffer == null || event == null) return false

        // Scroll handling runs first; the link detection below runs only when it returns null.
        val scrollResult = handleScrollTouch(widget, buffer, event)
        if (scrollResult != null) return scrollResult
        if (touchSlop == 0) touchSlop = ViewConfiguration.get(widget.context).scaledTouchSlop

        val action = event.action

        var x = event.x.toInt()
        var y = event.y.toInt()

        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop
        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        // Finds the touched character on the line by binary search. Each offset owns the range
        // from its own x to the next offset's x, or to the line's right edge for the last one; for
        // example, positions 0, 10, 20 with right edge 30 and x 15 give offset 1. With no match,
        // the line start is kept.
        val line = layout.getLineForVertical(y)
        val off = layout.getLineStart(line)
        val offEnd = layout.getLineEnd(line) - 1
        var offsetVal = off
        // Touches to the right of the line's text do not click on UP.
        val isInNormalRange = x <= layout.getLineRight(line)
        var low = off
        var high = offEnd
        while (low <= high) {
            val mid = (low + high) / 2
            val primaryH = layout.getPrimaryHorizontal(mid)
            val boundary = if (mid == offEnd) layout.getLineRight(line) else layout.getPrimaryHorizontal(mid + 1)
            when {
                x < primaryH -> high = mid - 1
                x >= boundary -> low = mid + 1
                else -> { offsetVal = mid; break }
            }
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // DOWN is claimed only when a ClickableSpan covers the found character, so the
                // view also receives the later UP.
                val links = buffer.getSpans(offsetVal, offsetVal + 1, ClickableSpan::class.java)
                // 有 ClickableSpan → 消耗 ACTION_DOWN，以便在 ACTION_UP 时触发点击
                // 无 ClickableSpan → 不消耗 ACTION_DOWN
                return links.isNotEmpty()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (action == MotionEvent.ACTION_UP && isInNormalRange) {
                    val links = buffer.getSpans(offsetVal, offsetVal + 1, ClickableSpan::class.java)
                    if (links.isNotEmpty()) {
                        // Only the first ClickableSpan returned at that character is clicked, and
                        // CANCEL never clicks.
                        links[0].onClick(widget)
                        return true
                    }
                }
                return false
            }
        }
        return false
    }

}
