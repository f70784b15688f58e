/*
 * Draws a solid or dashed underline under a character range after the text, one segment per line
 * the range covers. For each line it clips the range and builds two measuring paints from the last
 * draw paint plus the metric-affecting spans covering the first and last clipped character. It
 * uses their glyph bounds to trim the segment to the ink of those characters. For dashes it shifts
 * the segment so the partial dashes balance. It then draws with the pooled paint, after resetting
 * it, at the descent plus lineOffset below the baseline.
 */
package com.lorvodex.redview.textspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.Rect
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.lorvodex.redview.ColorSet
import com.lorvodex.redview.textview.advance.AdvanceCharacterSpanPostDraw
import kotlin.math.max
import kotlin.math.min

class AdvanceUnderlineSpan(
    private val lineStyle: LineStyle,
    private val lineColorSet: ColorSet,
    private val lineWidth: Float,
    private val lineOffset: Float,
    private val dashConfig: DashLineConfig?,
) : AdvanceCharacterSpanPostDraw {
    /**
     * There are two paints because the first and last characters can carry different size spans.
     */
    private val startMeasurePaint = TextPaint()
    private val endMeasurePaint = TextPaint()

    override fun drawAfterText(
        canvas: Canvas,
        lastDrawPaint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        layout: Layout
    ) {
        // A negative or empty range draws nothing.
        if (start < 0 || start >= end) {
            return
        }

        val spanned = text as? Spanned
        val measureSpans = spanned?.getSpans(0, spanned.length, MetricAffectingSpan::class.java)
            ?: emptyArray()
        val startLine = layout.getLineForOffset(start)
        // end is exclusive, so the last line is the one holding end - 1.
        val endLine = layout.getLineForOffset(end - 1)
        for (line in startLine..endLine) {
            val lineStart = layout.getLineStart(line)
            val lineEnd = layout.getLineEnd(line)
            val highlightStart = max(lineStart, start)
            val highlightEnd = min(lineEnd, end)
            // These are created for each line and filled only when the line holds part of the
            // range.
            val firstCharMeasureBound = Rect()
            val lastCharMeasureBound = Rect()

            if (highlightStart < highlightEnd) {
                val textStr = text.toString()
                startMeasurePaint.set(lastDrawPaint)
                endMeasurePaint.set(lastDrawPaint)
                measureSpans.forEach { span ->
                    (text as? Spanned)?.let {
                        val spanStart = it.getSpanStart(span)
                        (text as? Spanned)?.let {
                            val spanEnd = it.getSpanEnd(span)
                            // A span applies to the first character when its [start, end) holds
                            // highlightStart, and to the last character when it holds highlightEnd
                            // - 1.
                            if (spanStart <= highlightStart && highlightStart < spanEnd) {
                                span.updateMeasureState(startMeasurePaint)
                            }
                            if (spanStart <= highlightEnd - 1 && highlightEnd - 1 < spanEnd) {
                                span.updateMeasureState(endMeasurePaint)
                            }
                        }
                    }
                }

                // Bounds are measured from the glyph origin, so left is the ink's offset from the
                // character's pen position.
                startMeasurePaint.getTextBounds(
                    textStr,
                    highlightStart,
                    highlightStart + 1,
                    firstCharMeasureBound
                )
                endMeasurePaint.getTextBounds(
                    textStr,
                    highlightEnd - 1,
                    highlightEnd,
                    lastCharMeasureBound
                )

                // The segment runs from the first glyph's ink left edge to the last glyph's ink
                // right edge, not along advance widths.
                val left = layout.getPrimaryHorizontal(highlightStart) + firstCharMeasureBound.left
                val right =
                    layout.getPrimaryHorizontal(highlightEnd - 1) + lastCharMeasureBound.right
                val diff = right - left
                // Take dash 6, gap 4 (pattern 10) and diff 37. Three full patterns leave 7, which
                // is more than the dash, so the line shifts right by 0.5. With diff 30 the
                // remainder is 0, so it shifts by half the gap, 2. Remainders from 1 to the dash
                // width give no shift.
                val offsetForDash = when {
                    lineStyle == LineStyle.DASH && dashConfig != null -> {
                        val patternLen = dashConfig.dashWidth + dashConfig.dashGap
                        val gapCount = (diff / patternLen).toInt()
                        val dashLenAtEnd = diff - gapCount * patternLen

                        when {
                            dashLenAtEnd > dashConfig.dashWidth -> ((dashLenAtEnd - dashConfig.dashWidth) / 2)
                            dashLenAtEnd == 0f -> ((dashConfig.dashGap) / 2)
                            else -> 0f
                        }
                    }

                    else -> 0f
                }

                val realLeft = left + offsetForDash
                // The segment keeps length diff, so a shift also moves its right end past the last
                // glyph.
                val realRight = realLeft + diff
                val paint = SpanObjectsPool.paint
                // The pooled paint is reset before each use so no state from its previous use
                // carries over.
                paint.reset()
                paint.color = lineColorSet.resolveColor()
                paint.style = Paint.Style.FILL
                paint.strokeWidth = lineWidth
                paint.pathEffect = if (lineStyle == LineStyle.DASH && dashConfig != null) {
                    // Each dash is a round-ended rectangle dashWidth long and lineWidth thick,
                    // centred on the path, and is stamped every dashWidth + dashGap along the
                    // line.
                    val dashPath = Path().apply {
                        val lineRadius = lineWidth / 2
                        addRoundRect(
                            0f,
                            -lineRadius,
                            dashConfig.dashWidth,
                            lineRadius,
                            lineRadius,
                            lineRadius,
                            Path.Direction.CW
                        )
                    }
                    PathDashPathEffect(
                        dashPath,
                        dashConfig.dashWidth + dashConfig.dashGap,
                        0f,
                        PathDashPathEffect.Style.TRANSLATE
                    )
                } else {
                    // The solid style, or DASH without a config, draws a plain line.
                    null
                }

                val underlineY =
                    layout.getLineBaseline(line) + lastDrawPaint.fontMetricsInt.descent + lineOffset
                canvas.drawLine(realLeft, underlineY, realRight, underlineY, paint)
            }
        }
    }
}
