/*
 * Draws a rounded border ring in a colour that is read from a lambda on every draw, so colour
 * changes show on the next redraw. The ring is the even-odd gap between an outer rounded rect that
 * extends 2px past the bounds and an inner one inset by borderWidth.
 */
package com.lorvodex.dots.component.outfit.element.card

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import kotlin.ranges.coerceAtLeast

/** Static selected-card border drawable. */
class OutfitSelectionBorderDrawable(
    private val color: () -> Int,
    private val borderWidth: Float,
    private val cornerRadius: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPath = Path().apply { fillType = Path.FillType.EVEN_ODD }

    override fun draw(canvas: Canvas) {
        paint.color = color.invoke()

        val drawableBounds = bounds
        borderPath.reset()
        borderPath.fillType = Path.FillType.EVEN_ODD
        // Example: bounds 0..100 with borderWidth 4 and cornerRadius 10 give an outer rect from -2
        // to 102 with radius 12 and an inner rect from 4 to 96 with radius 6, which makes a 6px
        // ring.
        val outerRect = RectF(
            drawableBounds.left - 2f,
            drawableBounds.top - 2f,
            drawableBounds.right + 2f,
            drawableBounds.bottom + 2f
        )
        borderPath.addRoundRect(outerRect, cornerRadius + 2f, cornerRadius + 2f, Path.Direction.CW)

        // Clamped so that a borderWidth larger than cornerRadius gives square inner corners
        // instead of a negative radius.
        val innerRadius = (cornerRadius - borderWidth).coerceAtLeast(0f)
        borderPath.addRoundRect(
            RectF(
                drawableBounds.left + borderWidth,
                drawableBounds.top + borderWidth,
                drawableBounds.right - borderWidth,
                drawableBounds.bottom - borderWidth
            ),
            innerRadius,
            innerRadius,
            Path.Direction.CW
        )
        canvas.drawPath(borderPath, paint)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
