/*
 * Turns taps on a TextView into clicks on the ClickableSpan under the finger and lets other
 * touches fall through. Each event first goes to the rich-text scroll handler. Otherwise only DOWN
 * and UP are handled: the touch is mapped to a character offset on the touched line and matched to
 * a span at that offset or one character to either side. DOWN claims the gesture and cancels
 * selection in an enclosing TextSelectionLayout, and the click fires on UP.
 */
package com.lorvodex.dots.markdown

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendStyleSpan
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.rich_text.widget.RichTextMovementMethod

class DotsClickMovementMethod : BaseMovementMethod() {

    companion object {
        val instance = DotsClickMovementMethod()
        private fun findClickableSpanAt(
            lineStart: Int, lineEnd: Int,
            spannable: Spannable, offset: Int
        ): ClickableSpan? {
            // Offsets outside the touched line or the text are rejected, so the neighbour probes
            // never reach another line; among overlapping spans the first returned wins.
            if (offset !in lineStart until lineEnd || offset < 0 || offset >= spannable.length) return null
            val spans = spannable.getSpans(offset, offset + 1, ClickableSpan::class.java)
            return spans.firstOrNull()
        }
    }

    private fun findClickableSpan(
        spannable: Spannable, offset: Int,
        lineStart: Int, lineEnd: Int
    ): ClickableSpan? {
        // Exact offset first, then one before, then one after: a tap at offset 10 checks 10, 9 and
        // 11.
        var result = findClickableSpanAt(lineStart, lineEnd, spannable, offset)
        if (result == null) result = findClickableSpanAt(lineStart, lineEnd, spannable, offset - 1)
        if (result == null) result = findClickableSpanAt(lineStart, lineEnd, spannable, offset + 1)
        return result
    }

    private fun findTextSelectionLayout(view: TextView): TextSelectionLayout? {
        var parent = view.parent
        while (parent != null) {
            if (parent is TextSelectionLayout) return parent
            parent = parent.parent
        }
        return null
    }

    private fun forwardTouchToLayout(view: TextView, event: MotionEvent) {
        val layout = findTextSelectionLayout(view) ?: return
        val viewLoc = IntArray(2)
        view.getLocationInWindow(viewLoc)
        val x = viewLoc[0] + event.x
        val y = viewLoc[1] + event.y

        val layoutLoc = IntArray(2)
        layout.getLocationInWindow(layoutLoc)
        val localX = x - layoutLoc[0]
        val localY = y - layoutLoc[1]

        // The cancel carries the tap point in the layout's coordinates: with the view at window x
        // 40, touch x 15 and layout at window x 10, localX is 45.
        val cancel = MotionEvent.obtain(
            event.downTime, event.eventTime,
            MotionEvent.ACTION_CANCEL,
            localX, localY, event.metaState
        )
        layout.onTouchEvent(cancel)
        cancel.recycle()
    }

    fun enableLinkClicks(textView: TextView) {
        textView.setLinksClickable(true)
        textView.movementMethod = this
        textView.isLongClickable = false
        textView.isClickable = false
        textView.isFocusable = false
    }

    override fun onTouchEvent(
        widget: TextView?, buffer: Spannable?, event: MotionEvent?
    ): Boolean {
        if (widget == null || buffer == null || event == null) return false

        // 先交给 RichTextMovementMethod 处理，有结果则直接返回
        val scrollResult = RichTextMovementMethod.handleScrollTouch(widget, buffer, event)
        if (scrollResult != null) return scrollResult

        val action = event.action
        // MOVE and CANCEL return false here, so a drag is never consumed and never clicks.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) return false

        // Padding is removed and scroll added: x 120 with left padding 16 and scrollX 0 gives 104.
        val viewX = (event.x.toInt() - widget.totalPaddingLeft) + widget.scrollX
        val viewY = (event.y.toInt() - widget.totalPaddingTop) + widget.scrollY

        val layout = widget.layout ?: return false
        if (layout.lineCount <= 0) return false

        val line = layout.getLineForVertical(viewY).coerceIn(0, layout.lineCount - 1)
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        if (lineEnd <= lineStart) return false

        // 不在文字范围内（左右空白区域）
        val lineLeft = layout.getLineLeft(line)
        val lineRight = layout.getLineRight(line)
        if (viewX < lineLeft || viewX > lineRight) return false

        val offset = layout.getOffsetForHorizontal(line, viewX.toFloat())
        // lineEnd is exclusive, so clamping to lineEnd - 1 keeps the offset on this line even past
        // its last glyph.
        val safeOffset = offset.coerceIn(lineStart, lineEnd - 1)
        val target = findClickableSpan(buffer, safeOffset, lineStart, lineEnd)
        if (target == null) return false

        // 推荐 Span 判断
        val terminalStart = buffer.getSpanStart(target).coerceAtLeast(0)
        val terminalEnd = buffer.getSpanEnd(target).coerceAtMost(buffer.length)
        val recommendSpan = buffer.getSpans(terminalStart, terminalEnd, DotsRecommendStyleSpan::class.java)
            .firstOrNull()
        if (recommendSpan != null && !recommendSpan.isPastOffset(viewX.toFloat())) {
            return false
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // 通知父 View 不要拦截后续事件
                val parent = widget.parent
                parent?.requestDisallowInterceptTouchEvent(true)
                // 向外层 TextSelectionLayout 发送取消事件
                instance.forwardTouchToLayout(widget, event)
                // DOWN 时只拦截不触发点击
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The span is looked up again on UP rather than remembered from DOWN, so the click
                // goes to whatever span lies under the release point.
                target.onClick(widget)
                return true
            }
        }
        return false
    }
}
