/*
 * Turns touches on a TextView into ClickableSpan clicks. The touch point is mapped to a character
 * offset through the text layout, and the first ClickableSpan at that offset is looked up. A touch
 * on a span consumes both down and up, but the span is clicked only on up. Touches past the text,
 * or with no span under them, return false so other handlers can take the event.
 */
package com.lorvodex.commercial.beehive.view

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import com.lorvodex.robust.PatchProxy

internal object TradePromotionClickMovementMethod : BaseMovementMethod() {

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val result = PatchProxy.proxy3Para(widget, buffer, event, this, TradePromotionClickMovementMethod::class.java, 2070)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (widget == null || buffer == null || event == null) {
            return false
        }
        // Other actions, such as move and cancel, are never consumed.
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_UP) {
            return false
        }

        val layout = widget.layout ?: return false
        if (layout.lineCount <= 0) {
            return false
        }

        // Removing the padding and adding the scroll turns view coordinates into layout
        // coordinates.
        val touchX = event.x - widget.totalPaddingLeft + widget.scrollX
        val touchY = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        if (touchY < 0 || touchY > layout.height) return false

        val line = layout.getLineForVertical(touchY).coerceIn(0, layout.lineCount - 1)
        val lineLeft = layout.getLineLeft(line)
        val lineRight = layout.getLineRight(line)
        // This rejects blank space beside the line, which getOffsetForHorizontal would otherwise
        // snap to the nearest character.
        if (touchX < lineLeft || touchX > lineRight) return false

        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        if (lineEnd <= lineStart) {
            return false
        }
        // The clamp to lineEnd - 1 keeps the offset on this line, so a span that starts the next
        // line is not picked.
        val offset = layout.getOffsetForHorizontal(line, touchX)
            .coerceIn(lineStart, lineEnd - 1)

        val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        val span = spans.firstOrNull() ?: return false
        // Returning true on down is what makes the matching up arrive here.
        if (event.action == MotionEvent.ACTION_UP) {
            span.onClick(widget)
        }
        return true
    }
}
