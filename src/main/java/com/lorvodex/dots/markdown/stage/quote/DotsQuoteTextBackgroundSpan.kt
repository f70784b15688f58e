/*
 * Draws a highlight rectangle behind the characters a quote covers, but only while
 * setHighlighted(true) is in effect. For each layout line the span touches, it finds the left and
 * right x bounds. It then fills a rectangle of bgHeight, centered between the line's ascent and
 * descent, in the skin's quote-selected color.
 */
package com.lorvodex.dots.markdown.stage.quote

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.textspan.SpanObjectsPool
import com.lorvodex.redview.textview.advance.AdvanceCharacterSpanPreDraw
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

/**
 * 引用背景绘制
 */
internal class DotsQuoteTextBackgroundSpan(
    val index: Int,
    private val bgHeight: Int
) : AdvanceCharacterSpanPreDraw {

    /**
     * Starts false, so nothing is drawn until setHighlighted enables it.
     */
    private var highlighted = false
    /**
     * Scratch paint for measuring the last character of a wrapped line; it is reset from textPaint
     * before each use.
     */
    private val measurePaint = TextPaint()

    override fun drawBeforeText(
        canvas: Canvas,
        textPaint: Paint,
        input: CharSequence,
        start: Int,
        end: Int,
        textLayout: Layout
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    canvas,
                    textPaint,
                    input,
                    start,
                    end,
                    textLayout
                ),
                this,
                DotsQuoteTextBackgroundSpan::class.java,
                19838
            )
        ) {
            return
        }
        if (!highlighted) return
        val startLine = textLayout.getLineForOffset(start)
        val endLine = textLayout.getLineForOffset(end)

        for (l in startLine..endLine) {
            val lineStart = textLayout.getLineStart(l)
            val lineEnd = textLayout.getLineEnd(l)
            val startIndex = start.coerceAtLeast(lineStart)
            val endIndex = end.coerceAtMost(lineEnd)
            val startOffset = textLayout.getPrimaryHorizontal(startIndex)
            // getLineEnd gives the offset just past the line, which usually maps to line l + 1, so
            // its x would be taken from the next line; the last character's width is measured and
            // added to its x instead.
            val endOffset = if (textLayout.getLineForOffset(endIndex) == l) {
                textLayout.getPrimaryHorizontal(endIndex)
            } else {
                val otherSpans = measurePaint.apply {
                    set(textPaint)
                }.run {
                    (input as? Spanned)?.getSpans(0, input.length, MetricAffectingSpan::class.java)
                        ?: emptyArray<MetricAffectingSpan>()
                }
                otherSpans.forEach { span ->
                    val spanned = input as? Spanned ?: return@forEach
                    val spanStart = spanned.getSpanStart(span)
                    val spanEnd = spanned.getSpanEnd(span)
                    // Only spans covering the last character, endIndex - 1, update the measuring
                    // paint, so its size matches the laid-out glyph.
                    if (spanStart <= endIndex - 1 && endIndex - 1 < spanEnd) {
                        span.updateMeasureState(measurePaint)
                    }
                }
                val endXOffset = Layout.getDesiredWidth(
                    input,
                    endIndex - 1,
                    endIndex,
                    measurePaint
                )
                textLayout.getPrimaryHorizontal(endIndex - 1) + endXOffset
            }
            // The pooled paint is shared, so it is reset before the color is set on every line.
            val paintObj = SpanObjectsPool.paint.apply {
                reset()
                color = SkinResourcesUtils.getSkinColor(R.color.dots_content_quote_text_selected_color)
            }
            val lineBaseline = textLayout.getLineBaseline(l)
            // Ascent is negative: baseline 100, ascent -30 and descent 8 give top 70, bottom 108
            // and center 89, and a bgHeight of 40 then draws from 69 to 109.
            val top = lineBaseline + textPaint.fontMetricsInt.ascent
            val bottom = lineBaseline + textPaint.fontMetricsInt.descent
            val halfSpace = (bottom - top) / 2f
            val center = top + halfSpace
            canvas.drawRect(
                startOffset, center - bgHeight / 2f,
                endOffset, center + bgHeight / 2f,
                paintObj
            )
        }
    }

    fun setHighlighted(highlighted: Boolean) {
        if (PatchProxy.proxyVoid1Para(
                highlighted,
                this,
                DotsQuoteTextBackgroundSpan::class.java,
                19836
            )
        ) {
            return
        }
        this.highlighted = highlighted
    }
}
