/*
 * Measures and draws LaTeX spans, choosing the behaviour by the kind of drawable the span holds.
 * An EmptyDrawable stands for a failed formula, a LatexAsyncDrawable may still lack a result, and
 * any other drawable is drawn directly. measureSpan stores scaleX and scaleY on the span from the
 * renderer's measured bounds, and drawSpan then uses those factors to place, scale and clip the
 * formula. An optional LatexRenderer supplies the alignment, an extra offset, and decorations
 * drawn before and after the formula.
 */
package com.lorvodex.rich_text.latex.drawable.async

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

import com.lorvodex.redview.textspan.SpanObjectsPool
import com.lorvodex.rich_text.latex.configuration.LatexErrorStrategy
import com.lorvodex.rich_text.latex.configuration.LatexRenderer
import com.lorvodex.rich_text.latex.drawable.EmptyDrawable
import com.lorvodex.rich_text.latex.drawable.ILatexDrawableSpan

import io.noties.markwon.utils.SpanUtils

import ru.noties.jlatexmath.JLatexMathDrawable
import ru.noties.jlatexmath.awt.Color

internal class LatexAsyncDrawableSpanRenderHelper {

    companion object {

        val instance = LatexAsyncDrawableSpanRenderHelper()
    }

    fun drawSpan(
        span: ILatexDrawableSpan,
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
        if (text == null) return
        val drawable = span.drawable
        if (drawable is EmptyDrawable) {
            if (span.configuration.errorStrategy == LatexErrorStrategy.SHOW_TEXT) {
                // Error text is vertically centred by putting the baseline at the line's middle
                // minus half of ascent plus descent. Example: top 0, bottom 40, ascent -30 and
                // descent 8 give a baseline at 31.
                canvas.drawText(
                    text,
                    start,
                    end,
                    x,
                    top + (bottom - top) / 2 - (paint.descent() + paint.ascent()) / 2f,
                    paint
                )
            }
            return
        }
        if (drawable is LatexAsyncDrawable) {
            val availableWidth = SpanUtils.width(canvas, text)
            // The drawable receives the width of the text area and the text size before its result
            // is checked.
            drawable.initWithKnownDimensions(availableWidth, paint.textSize)

            if (!drawable.hasResult()) {
                // Without a result, the source text is drawn as a placeholder only when async
                // rendering is on, which matches the width measureSpan reserves for this case.
                // Otherwise nothing is drawn.
                if (span.configuration.asyncRender) {
                    canvas.drawText(
                        text,
                        start,
                        end,
                        x,
                        top + (bottom - top) / 2 - (paint.descent() + paint.ascent()) / 2f,
                        paint
                    )
                }
                return
            }

            // A resolved colour replaces the formula's foreground. A null colour set or a null
            // colour keeps the existing one.
            val textColor = span.configuration.colorSet?.resolveColor()
            if (textColor != null) {
                (drawable.result as? JLatexMathDrawable)?.icon()?.setForeground(Color(textColor))
            }
        } else if (drawable is JLatexMathDrawable) {
            val textColor = span.configuration.colorSet?.resolveColor()
            if (textColor != null) {
                drawable.icon().setForeground(Color(textColor))
            }
        }

        val latexRenderer = span.configuration.renderer
        val alignment = latexRenderer?.getAlignment(span.latexInfo)
            ?: LatexRenderer.Alignment.CENTER

        val latexWidth = span.drawable.bounds.width()
        val latexHeight = span.drawable.bounds.height()
        // Bounds are in the drawable's own units; multiplying by the factors from measureSpan
        // gives the on-screen size.
        val scaledLatexWidth = latexWidth * span.scaleX
        val scaledLatexHeight = latexHeight * span.scaleY

        val height = bottom - top
        // The finally block restores to this count, which also undoes the translate and scale
        // applied for drawInline, since those sit outside any nested save.
        val count = canvas.save()
        try {
            // Debug outline of the line bounds
            if (span.configuration.enabled) {
                val boundingPaint = SpanObjectsPool.paint.apply {
                    reset()
                    color = 0xFF000000.toInt()
                    style = Paint.Style.STROKE
                }
                canvas.drawLine(x, top.toFloat(), x + scaledLatexWidth, top.toFloat(), boundingPaint)
                canvas.drawLine(x, bottom.toFloat(), x + scaledLatexWidth, bottom.toFloat(), boundingPaint)
            }

            val offsetY = when (alignment) {
                LatexRenderer.Alignment.TOP -> top.toFloat()
                LatexRenderer.Alignment.CENTER -> top + (height - scaledLatexHeight) / 2f
                LatexRenderer.Alignment.BOTTOM -> bottom - scaledLatexHeight
            }

            val offset =
                latexRenderer?.computeOffset(
                    span.latexInfo,
                    Rect(0, 0, scaledLatexWidth.toInt(), scaledLatexHeight.toInt()),
                    height,
                    text,
                    start,
                    end
                ) ?: Point()

            val scaledX = x + offset.x
            val scaledY = offsetY + offset.y

            // The renderer's block decoration is drawn beneath the formula in the same translated
            // and scaled space. Its own save keeps that transform from carrying over.
            var countTemp = canvas.save()
            canvas.translate(scaledX, scaledY)
            canvas.scale(span.scaleX, span.scaleY)
            latexRenderer?.drawBlock(
                canvas,
                span.latexInfo,
                Rect(0, 0, scaledLatexWidth.toInt(), scaledLatexHeight.toInt()),
                height,
                scrollX
            )
            canvas.restoreToCount(countTemp)

            countTemp = canvas.save()
            val availTextWidth = SpanUtils.width(canvas, text).toFloat()
            // Shift by the scroll offset and clip the formula to the visible text area
            canvas.translate(-scrollX.toFloat(), 0f)
            // Example: scrollX 50, scaledX 10 and a text area 300 wide give a clip from 60 to 350
            // in the shifted space, which is 10 to 300 on screen. The formula therefore never
            // shows left of its start or past the text area.
            canvas.clipRect(
                scaledX + scrollX,
                0f,
                availTextWidth + scrollX,
                canvas.height.toFloat()
            )

            canvas.translate(scaledX, scaledY)
            canvas.scale(span.scaleX, span.scaleY)
            span.drawable.draw(canvas)
            canvas.restoreToCount(countTemp)

            // Inline decorations are drawn after the formula, so they appear on top. They are
            // neither shifted by the scroll nor clipped; the scroll value is passed to the
            // renderer instead.
            canvas.translate(scaledX, scaledY)
            canvas.scale(span.scaleX, span.scaleY)
            latexRenderer?.drawInline(
                canvas,
                span.latexInfo,
                Rect(0, 0, scaledLatexWidth.toInt(), scaledLatexHeight.toInt()),
                height,
                scrollX
            )

            // Debug outline of the drawable bounds
            if (span.configuration.enabled) {
                val boundingPaint = SpanObjectsPool.paint.apply {
                    reset()
                    color = 0xFFFF0000.toInt()
                    style = Paint.Style.STROKE
                }
                // Drawn in the scaled space, so the unscaled sizes trace the formula as it appears
                // on screen.
                canvas.drawRect(0f, 0f, latexWidth.toFloat(), latexHeight.toFloat(), boundingPaint)
            }
        } finally {
            canvas.restoreToCount(count)
        }
    }

    /**
     * Returns the span width in pixels. For a drawable with a result, it also sets span.scaleX and
     * span.scaleY. fm is left unchanged.
     */
    fun measureSpan(
        span: ILatexDrawableSpan,
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val latexRenderer = span.configuration.renderer
        return when (val drawable = span.drawable) {
            is EmptyDrawable -> {
                // A failed formula takes no room unless its source text is shown. In that case the
                // text width is rounded by adding 0.5 before truncating, so 12.6 becomes 13.
                if (span.configuration.errorStrategy != LatexErrorStrategy.SHOW_TEXT) {
                    0
                } else {
                    (paint.measureText(text, start, end) + 0.5f).toInt()
                }
            }

            is LatexAsyncDrawable -> {
                // Before a result exists, the width matches the placeholder drawSpan will draw:
                // the source text when async rendering is on, otherwise 0.
                if (!drawable.hasResult()) {
                    if (!span.configuration.asyncRender) {
                        0
                    } else {
                        (paint.measureText(text, start, end) + 0.5f).toInt()
                    }
                } else if (latexRenderer != null) {
                    val oldBounds = Rect(span.drawable.bounds)
                    val newBounds = latexRenderer.measureBounds(span.latexInfo, oldBounds)
                    // The scale factors are the ratio of the renderer's bounds to a copy of the
                    // drawable's bounds. Example: 200 by 40 measured as 300 by 60 gives 1.5 on
                    // both axes and a width of 300.
                    span.scaleX = newBounds.width() / oldBounds.width().toFloat()
                    span.scaleY = newBounds.height() / oldBounds.height().toFloat()
                    (span.drawable.bounds.width() * span.scaleX).toInt()
                } else {
                    span.scaleX = 1f
                    span.scaleY = 1f
                    (span.drawable.bounds.width() * span.scaleX).toInt()
                }
            }

            else -> {
                // Any other drawable is measured with no placeholder case, because no result check
                // applies here.
                if (latexRenderer != null) {
                    val oldBounds = Rect(span.drawable.bounds)
                    val newBounds = latexRenderer.measureBounds(span.latexInfo, oldBounds)
                    span.scaleX = newBounds.width() / oldBounds.width().toFloat()
                    span.scaleY = newBounds.height() / oldBounds.height().toFloat()
                } else {
                    span.scaleX = 1f
                    span.scaleY = 1f
                }
                (span.drawable.bounds.width() * span.scaleX).toInt()
            }
        }
    }
}
