/*
 * Measures and draws one text tag piece: a background drawn by drawGradientBackground, the text,
 * and an optional remote icon placed before or after the text. measure and draw both build their
 * paint through createPaint, so the computed size and the drawn glyphs use the same font settings.
 * draw measures again on each call and centers the block between top and bottom. Margins lie
 * outside the background and padding inside it. release forwards to the icon so a pending load is
 * dropped.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.math.max

internal class TextTagPart(
    private val density: Float,
    private val content: String,
    private val fontSize: Float,
    private val color: Int,
    private val typeface: Typeface,
    private val minHeight: Float,
    private val backHeight: Float,
    private val backColor: Int,
    private val frameColor: Int,
    private val frameWidth: Float,
    private val padding: EdgeValues,
    private val margin: EdgeValues,
    private val radii: CornerValues,
    private val gradient: GradientValues?,
    private val measureWidth: Float?,
    private val icon: RemoteImage?,
    private val iconBeforeText: Boolean,
    private val iconMargin: Float
) : TagPart {

    /**
     * Example: text 40 wide, icon 12 plus iconMargin 4, and padding 6 per side give 68;
     * measureWidth 80 raises that to 80, and margins 2 + 2 give 84. Height is the largest of the
     * text height, icon height and backHeight, plus vertical padding and margins.
     */
    override fun measure(paint: Paint): PartSize {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(paint, this, TextTagPart::class.java, 1413)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PartSize
        }
        val textPaint = createPaint(paint)
        val contentWidth = textPaint.measureText(content) +
                (if (icon != null) icon.width + iconMargin else 0f) +
                padding.left + padding.right
        // measureWidth acts as a minimum content width; when null it counts as 0, so the measured
        // content wins.
        val infinity = (measureWidth ?: 0f)
        val width = maxOf(contentWidth, infinity) + margin.left + margin.right
        // Text height is never below minHeight, even for a short font.
        val textHeight = max(minHeight, textPaint.fontMetrics.run { descent - ascent })
        val height = max(max(textHeight, icon?.height ?: 0f), backHeight) + padding.top + padding.bottom +
                margin.top + margin.bottom
        return PartSize(width, height)
    }

    override fun draw(canvas: Canvas, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(canvas, x, top, y, bottom, paint),
                this,
                TextTagPart::class.java,
                1414
            )
        ) {
            return
        }
        val size = measure(paint)
        val textBlockHeight = size.height - margin.top - margin.bottom
        val textBlockWidth = size.width - margin.left - margin.right
        // Centers the whole block, margins included, then offsets it by margin.top. coerceAtLeast
        // keeps the background from starting above top when the block is taller than the line.
        // Example: top 0, bottom 40, height 30, margin.top 2 gives 5 + 2 = 7.
        val blockTop = (top + ((bottom - top - size.height) / 2f) + margin.top).coerceAtLeast(top.toFloat())
        val backgroundRect = RectF(
            x + margin.left,
            blockTop,
            x + margin.left + textBlockWidth,
            blockTop + textBlockHeight
        )
        drawGradientBackground(canvas, backgroundRect, backColor, frameColor, frameWidth, radii, gradient, density)

        val textPaint = createPaint(paint)
        // Inner height inside padding; the icon is centered in it, and the baseline centers the
        // glyph box by subtracting the mean of ascent, which is negative, and descent.
        val iconDrawHeight = textBlockHeight - padding.top - padding.bottom
        val textBaseline = blockTop + padding.top + iconDrawHeight / 2f -
                (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2f
        var drawX = backgroundRect.left + padding.left

        if (iconBeforeText) {
            icon?.draw(canvas, drawX, blockTop + padding.top, iconDrawHeight, radii)
            icon?.let { drawX += it.width + iconMargin }
            canvas.drawText(content, drawX, textBaseline, textPaint)
        } else {
            canvas.drawText(content, drawX, textBaseline, textPaint)
            val textWidth = textPaint.measureText(content)
            // With an icon, the icon starts iconMargin past the end of the measured text.
            val iconLeft = if (icon != null) drawX + textWidth + iconMargin else drawX + textWidth
            icon?.draw(canvas, iconLeft, blockTop + padding.top, iconDrawHeight, radii)
        }
    }

    override fun release() {
        if (PatchProxy.proxyVoid0Para(this, TextTagPart::class.java, 1412)) {
            return
        }
        icon?.release()
    }

    private fun createPaint(basePaint: Paint): Paint {
        val patchProxyResult = PatchProxy.proxy1Para(basePaint, this, TextTagPart::class.java, 1415)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Paint
        }
        // Copying keeps the caller's other paint settings while leaving the caller's own paint
        // unchanged.
        val paint = Paint(basePaint)
        paint.isAntiAlias = true
        paint.textSize = fontSize
        paint.color = color
        paint.typeface = typeface
        paint.style = Paint.Style.FILL
        return paint
    }
}
