/*
 * Draws an item's number text in the leading margin and indents the item by that margin.
 * updateNumberWidths must measure the numbers with the TextView's paint before layout; until then
 * numberWidth is 0 and the margin leaves no room for the number. scale adds space for outer
 * levels, and the EDGE style indents continuation lines less than the first line.
 */
package com.lorvodex.redview.textspan

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.widget.TextView

class OrderedListItemSpan(
        val number: String,
        private val bold: Boolean,
        private val baseIndent: Int,
        private val markerGap: Int,
        private val style: Style,
        private val scale: Int
) : LeadingMarginSpan {

    private var numberWidth = 0

    enum class Style {
        /**
         * 两端对齐风格
         */
        EDGE,
        STANDARD
    }

    companion object {
        /**
         * Widths are rounded to the nearest pixel.
         */
        fun updateNumberWidths(textView: TextView, text: Spanned) {
            val spans = text.getSpans(0, text.length, OrderedListItemSpan::class.java)
            for (span in spans) {
                // 记录宽度用来对齐列表item
                span.numberWidth = (textView.paint.measureText(span.number) + 0.5F).toInt()
            }
        }
    }

    /**
     * STANDARD uses the full width on every line. EDGE uses only baseIndent on continuation lines.
     */
    fun getMarkerWidth(first: Boolean): Int {
        return if (style == Style.STANDARD) {
            baseIndent + markerGap + numberWidth
        } else {
            if (first) {
                baseIndent + markerGap + numberWidth
            } else {
                baseIndent
            }
        }
    }


    override fun getLeadingMargin(first: Boolean): Int {
        // Example: baseIndent 10, markerGap 8, numberWidth 12, scale 1 gives 30 + 30 = 60 on the
        // first line, and 30 + 10 = 40 on EDGE continuation lines.
        return getMarkerWidth(true) * scale + getMarkerWidth(first)
    }

    override fun drawLeadingMargin(c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
        (text as? Spanned)?.let {
            if (c == null || p == null) return
            if (first && it.getSpanStart(this) == start) {
                val paint = SpanObjectsPool.paint.also { it.set(p) }
                paint.isFakeBoldText = bold
                // allMarkerWidths保证不同级别序号间距一致
                val allMarkerWidths = getMarkerWidth(true) * scale
                // Left to right, the number starts after the outer widths plus baseIndent. Right
                // to left, numberWidth is also subtracted so the number ends at the mirrored
                // point.
                val xStart = if (dir > 0) x + allMarkerWidths + baseIndent else x - numberWidth - allMarkerWidths - baseIndent
                // A non-breaking space is drawn after the number.
                c.drawText("$number\u00A0", xStart.toFloat(), baseline.toFloat(), paint)
            }
        }
    }

}
