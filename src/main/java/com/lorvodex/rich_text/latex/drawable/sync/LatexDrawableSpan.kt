/*
 * Renders an inline LaTeX formula as a replacement span that can scroll sideways. getSize hands
 * measuring to the shared async render helper and then records the drawable's scaled width.
 * drawContent records the canvas width left from x onward. Both then call updateScrollBounds, so
 * the scroll range inherited from HorizontalScrollSpan equals how far the formula overflows.
 * Because availableWidth stays 0 until the first draw, measuring alone never sets bounds. Scroll
 * callbacks invalidate the drawable only when the offset really changes.
 */
package com.lorvodex.rich_text.latex.drawable.sync

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.drawable.ILatexInlineDrawableSpan
import com.lorvodex.rich_text.latex.drawable.createDrawable
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawableSpanRenderHelper
import com.lorvodex.rich_text.span.HorizontalScrollSpan
import io.noties.markwon.utils.SpanUtils
import kotlin.math.ceil

/**
 * 行内公式的ReplacementSpan
 *
 * 支持水平滚动功能
 */
open class LatexDrawableSpan(
    override val latexInfo: LatexInfo,
    override val configuration: LatexConfiguration
) : HorizontalScrollSpan(), ILatexInlineDrawableSpan {

    /**
     * Built once at construction; its bounds multiplied by scaleX give the width used for overflow
     * checks.
     */
    override val drawable: Drawable = createDrawable(latexInfo, configuration)

    override var scaleX: Float = 1f
    override var scaleY: Float = 1f

    /**
     * Written only in drawContent, so it is 0 before the first draw and updateScrollBounds returns
     * early.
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

        // Read after measureSpan, so the width reflects any bounds that measuring assigned.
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
        // Space right of the span start, clamped at 0; for example, a canvas width of 1000 with x
        // at 300 gives 700.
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
        // Since lastScrollOffset starts at -1, the first reported offset always triggers a redraw.
        if (lastScrollOffset != newOffset) {
            lastScrollOffset = newOffset
            drawable.invalidateSelf()
        }
    }

    fun updateScrollBounds() {
        // If either width is unknown, the previous bounds and offset are kept.
        if (availableWidth <= 0f || drawableWidth <= 0f) return
        if (drawableWidth > availableWidth) {
            overflowing = true
            // For example, a 850.4 wide drawable in 700 of space gives ceil(150.4) = 151, so the
            // range is [0, 151].
            val maxX = ceil(drawableWidth - availableWidth).toInt()
            setScrollBounds(0, maxX)
        } else {
            overflowing = false
            setScrollBounds(0, 0)
            // The formula fits, so the range collapses and the offset returns to 0, which notifies
            // listeners if it was nonzero.
            resetScroll()
        }
    }

    fun isOverflowing(): Boolean = overflowing
}
