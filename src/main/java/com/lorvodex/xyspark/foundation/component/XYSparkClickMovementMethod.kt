/*
 * Lets a TextView respond to taps on ClickableSpans without making the whole view clickable.
 * attachTo installs the method and turns off the view's own click, long-click and focus handling.
 * onTouchEvent converts a touch to a character offset, claims DOWN and UP events that land on a
 * span, and runs the span's click on UP.
 */
package com.lorvodex.xyspark.foundation.component

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object XYSparkClickMovementMethod : BaseMovementMethod() {

    fun attachTo(textView: TextView) {
        textView.linksClickable = true
        textView.movementMethod = this
        textView.isClickable = false
        textView.isLongClickable = false
        textView.isFocusable = false
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (widget == null || buffer == null || event == null) {
            return false
        }
        // Move, cancel and all other actions are left unhandled.
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_UP) {
            return false
        }

        // Subtracts the padding and adds the scroll offset to turn view coordinates into layout
        // coordinates.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return false
        if (layout.lineCount <= 0) {
            return false
        }

        val line = layout.getLineForVertical(y).coerceIn(0, layout.lineCount - 1)
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        if (lineEnd <= lineStart) {
            return false
        }
        // Ignore touches outside the horizontal extent of the line's text
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false
        }

        // Clamped to lineEnd - 1 so that a tap at a line's right edge maps to that line's last
        // character, not the first character of the next line.
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            .coerceIn(lineStart, lineEnd - 1)
        val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        val span = spans.firstOrNull() ?: return false

        // DOWN is consumed without clicking, so the click fires only once, on UP.
        if (event.action == MotionEvent.ACTION_UP) {
            span.onClick(widget)
        }
        return true
    }
}
