/*
 * Display (block) formula span with the same horizontal scrolling logic as the inline span, but
 * typed as ILatexBlockDrawableSpan. Measuring and drawing both go through the shared async render
 * helper. Each pass records the drawable's scaled width, and drawing also records the width
 * available from x to the canvas edge. updateScrollBounds compares the two widths and sets the
 * scroll range of HorizontalScrollSpan to the overflow, or to zero with a reset. Until drawContent
 * has run once, the available width is 0 and no bounds are applied.
 */
package com.lorvodex.rich_text.latex.drawable.sync

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.drawable.ILatexBlockDrawableSpan
import com.lorvodex.rich_text.latex.drawable.createDrawable
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawableSpanRenderHelper
import com.lorvodex.rich_text.span.HorizontalScrollSpan
import io.noties.markwon.utils.SpanUtils
import kotlin.math.ceil

/**
 * 行间公式的ReplacementSpan
 *
 * 支持水平滚动功能
 */
open class LatexHorizontalScrollDrawableSpan(
    override val latexInfo: LatexInfo,
    override val configuration: LatexConfiguration
) : HorizontalScrollSpan(), ILatexBlockDrawableSpan {

    /**
     * Created once from latexInfo and configuration; bounds.width() * scaleX is the width tested
     * for overflow.
     */
    override val drawable: Drawable = createDrawable(latexInfo, configuration)

    override var scaleX: Float = 1f
    override var scaleY: Float = 1f

    /**
     * Only drawContent sets this, so getSize alone cannot enable scrolling.
     */
    private var availableWidth = 0f
    private var drawableWidth = 0f
    private var overflowing = false

    /** 上次触发 Drawable 重绘时的滚动偏移量 */
    private var lastScrollOffset = -1

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val width = LatexAsyncDrawableSpanRenderHelper.instance
            .measureSpan(this, paint, text, start, end, fontMetricsInt)

        // Taken after measureSpan has run, so it uses the bounds as measured.
        drawableWidth = drawable.bounds.width() * scaleX
        updateScrollBounds()

        return width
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
        // Width from the span's x to the canvas width, never negative; a canvas width of 1080 and
        // x = 80 leave 1000.
        val availW = (SpanUtils.width(canvas, text ?: "") - x).coerceAtLeast(0f)
        availableWidth = availW

        val drawableW = drawable.bounds.width() * scaleX
        drawableWidth = drawableW

        updateScrollBounds()
        LatexAsyncDrawableSpanRenderHelper.instance
            .drawSpan(this, canvas, text, start, end, x, top, y, bottom, scrollX, paint)
    }

    /**
     * scrollX 变化时才触发 drawable 重绘
     */
    override fun onScrollChanged(newOffset: Int, dx: Int) {
        super.onScrollChanged(newOffset, dx)
        // lastScrollOffset begins at -1, so the first callback always invalidates the drawable.
        if (lastScrollOffset != newOffset) {
            lastScrollOffset = newOffset
            drawable.invalidateSelf()
        }
    }

    fun updateScrollBounds() {
        // While either width is still 0 or negative, the existing bounds stay in place.
        if (availableWidth <= 0f || drawableWidth <= 0f) return
        if (drawableWidth > availableWidth) {
            overflowing = true
            // The overflow is rounded up so the last partial pixel can be reached; a width of
            // 1200.2 against 1000 gives a maximum of 201.
            val maxX = ceil(drawableWidth - availableWidth).toInt()
            setScrollBounds(0, maxX)
        } else {
            overflowing = false
            setScrollBounds(0, 0)
            // The formula fits, so the offset goes back to 0 and listeners hear of it only if it
            // moved.
            resetScroll()
        }
    }

    fun isOverflowing(): Boolean = overflowing
}
