/*
 * Paints a background strip under the lower part of a character range, one strip per line, before
 * the text is drawn. For each line it clips the range to that line. It then rebuilds a measuring
 * paint from the last draw paint plus the metric-affecting spans that cover the range's first
 * character on that line. The strip height is that paint's ascent-to-descent height times
 * heightRatio, and the strip ends at the descent shifted by verticalOffset. measurePaint,
 * backgroundPaint and backgroundRect are reused across lines and calls rather than created for
 * each draw.
 */
package com.lorvodex.redview.textspan

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.lorvodex.redview.ColorSet
import com.lorvodex.redview.textview.advance.AdvanceCharacterSpanPreDraw
import kotlin.math.max
import kotlin.math.min

/**
 * Advance版本自定义Span，按行在文字底部绘制部分高度的背景，涉及到测量和绘制的逻辑。
 */
class AdvancePartialBackgroundSpan(
    private val bgColorSet: ColorSet,
    private val heightRatio: Float,
    private val verticalOffset: Float
) : AdvanceCharacterSpanPreDraw {
    private val measurePaint = TextPaint()
    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val backgroundRect = RectF()

    /**
     * Extra opacity from 0 to 255, multiplied into the colour's own alpha.
     */
    var alpha = 255

    override fun drawBeforeText(
        canvas: Canvas,
        lastDrawPaint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        layout: Layout
    ) {
        // An empty or reversed range draws nothing.
        if (start >= end) {
            return
        }

        val spanned = text as? Spanned
        val measureSpans = spanned?.getSpans(0, spanned.length, MetricAffectingSpan::class.java)
            ?: emptyArray()
        val startLine = layout.getLineForOffset(start)
        // end is exclusive, so the last covered line is the one holding end - 1; max keeps the
        // offset from falling below start.
        val endLine = layout.getLineForOffset(max(end - 1, start))
        val backgroundColor = bgColorSet.resolveColor()
        backgroundPaint.let {
            it.color = backgroundColor
            // alpha 128 with a colour alpha of 200 gives 128*200/255 ≈ 100.39, truncated to 100.
            it.alpha = (alpha * Color.alpha(backgroundColor) / 255f).toInt()
        }
        for (line in startLine..endLine) {
            val lineStart = layout.getLineStart(line)
            val lineEnd = layout.getLineEnd(line)
            val highlightStart = max(lineStart, start)
            val highlightEnd = min(lineEnd, end)
            if (highlightStart >= highlightEnd) {
                continue
            }

            // The paint is reset for each line so spans applied on earlier lines do not carry
            // over.
            measurePaint.set(lastDrawPaint)
            measureSpans.forEach { span ->
                if (spanned != null) {
                    val spanStart = spanned.getSpanStart(span)
                    val spanEnd = spanned.getSpanEnd(span)
                    // Only spans covering the first highlighted character of the line set the
                    // strip height for the whole segment on that line.
                    if (spanStart <= highlightStart && highlightStart < spanEnd) {
                        span.updateMeasureState(measurePaint)
                    }
                }
            }

            val fontMetrics = measurePaint.fontMetricsInt
            val backgroundHeight = (fontMetrics.descent - fontMetrics.ascent).toFloat()
            val left = layout.getPrimaryHorizontal(highlightStart)
            // When the range runs to the line end, the strip reaches the line's right edge.
            val right =
                if (highlightEnd >= lineEnd) layout.getLineRight(line) else layout.getPrimaryHorizontal(highlightEnd)
            val textBottom =
                (layout.getLineBaseline(line) + fontMetrics.descent + verticalOffset).toFloat()
            // min and max keep the rectangle ordered when right-to-left text puts right before
            // left. With ascent -30, descent 8 and ratio 0.5, the strip is 19px tall and ends at
            // the baseline plus 8 plus verticalOffset.
            backgroundRect.set(
                min(left, right),
                textBottom - backgroundHeight * heightRatio,
                max(left, right),
                textBottom
            )
            canvas.drawRect(backgroundRect, backgroundPaint)
        }
    }
}
