/*
 * Wraps an asynchronously rendered LaTeX drawable as an inline span that can scroll horizontally
 * when the formula is wider than the space left on its line. Measuring and drawing both go through
 * the shared LatexAsyncDrawableSpanRenderHelper, which sets scaleX and scaleY while measuring.
 * After each pass, this span recomputes the scaled formula width and updates its scroll bounds. A
 * scroll change reported by HorizontalScrollSpan invalidates the drawable so that it is redrawn at
 * the new offset.
 */
package com.lorvodex.rich_text.latex.drawable.async

import android.graphics.Canvas
import android.graphics.Paint

import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.drawable.ILatexInlineDrawableSpan
import com.lorvodex.rich_text.span.HorizontalScrollSpan

import io.noties.markwon.utils.SpanUtils

import kotlin.math.ceil

internal class LatexAsyncDrawableSpan(
    override val latexInfo: LatexInfo,
    override val drawable: LatexAsyncDrawable,
    override val configuration: LatexConfiguration
) : HorizontalScrollSpan(), ILatexInlineDrawableSpan {

    /**
     * Space from the span's x to the right edge of the text area. It stays 0 until the first
     * drawContent, so a measure pass that runs before any draw leaves the scroll range untouched.
     */
    private var textOverflow = 0f

    private var drawableWidth = 0f

    /**
     * Starts at -1 so that the first reported scroll position, even 0, counts as a change and
     * triggers an invalidation.
     */
    private var scrollX = -1

    override var scaleX: Float = 1f

    override var scaleY: Float = 1f

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return LatexAsyncDrawableSpanRenderHelper.instance
            .measureSpan(this, paint, text, start, end, fm)
            .also {
                if (drawable.hasResult()) {
                    drawableWidth = drawable.getBounds().width() * scaleX
                    updateScrollRange()
                }
            }
    }

    override fun drawContent(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        scrollX: Int,
        paint: Paint
    ) {
        // Example: a text area 300 wide with x at 120 gives 180. An x beyond the width is clamped
        // to 0.
        textOverflow = (SpanUtils.width(canvas, text ?: "") - x).coerceAtLeast(0f)
        if (drawable.hasResult()) {
            drawableWidth = drawable.getBounds().width() * scaleX
            updateScrollRange()
        }
        LatexAsyncDrawableSpanRenderHelper.instance
            .drawSpan(
                this,
                canvas, text, start, end, x, top, y, bottom, scrollX, paint
            )
    }

    override fun onScrollChanged(newScrollX: Int, oldScrollX: Int) {
        super.onScrollChanged(newScrollX, oldScrollX)
        if (scrollX != newScrollX) {
            scrollX = newScrollX
            drawable.invalidateSelf()
        }
    }

    // Scrolling is only possible when the formula is wider than the space left on the line.
    private fun updateScrollRange() {
        if (textOverflow <= 0 || drawableWidth <= 0) return
        if (drawableWidth > textOverflow) {
            // Example: a formula 250 wide with 180 free gives a range of 0 to 70. A fractional
            // excess rounds up, so the last pixel can still be reached.
            setScrollBounds(0, ceil(drawableWidth - textOverflow).toInt())
        } else {
            setScrollBounds(0, 0)
            resetScroll()
        }
    }
}
