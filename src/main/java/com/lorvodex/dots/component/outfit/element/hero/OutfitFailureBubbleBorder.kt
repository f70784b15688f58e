/*
 * Draws a rounded-rectangle outline with a five-stop linear gradient stroke. The light flag swaps
 * the end colors and the second color for lighter variants. The two middle colors are the same
 * clear rim color. onBoundsChange must run before draw, because it sets the inset rectangle and
 * the shader. Alpha and color filter changes go to the stroke paint and trigger a redraw.
 */
package com.lorvodex.dots.component.outfit.element.hero

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R

class OutfitFailureBubbleBorder(context: Context, light: Boolean = false) : Drawable() {
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val colors = intArrayOf(
        DotsModuleCenter.appAbilityModule.getColor(context, if (light) R.color.dots_outfit_surface else R.color.dots_outfit_toolbar_rim),
        DotsModuleCenter.appAbilityModule.getColor(context, if (light) R.color.dots_outfit_bubble_light_rim_hint else R.color.dots_outfit_bubble_rim_hint),
        DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_rim_clear),
        DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_rim_clear),
        DotsModuleCenter.appAbilityModule.getColor(context, if (light) R.color.dots_outfit_surface else R.color.dots_outfit_toolbar_rim)
    )
    private val borderRect = RectF()

    init {
        strokePaint.style = Paint.Style.STROKE
        // One dp is truncated to whole pixels and then halved. For example, at density 2.75 this
        // gives 2 / 2 = 1 px.
        strokePaint.strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics).toInt() / 2f
    }

    override fun onBoundsChange(bounds: Rect) {
        borderRect.set(bounds)
        // Insetting by half the stroke width keeps the whole stroke inside the bounds.
        borderRect.inset(strokePaint.strokeWidth / 2f, strokePaint.strokeWidth / 2f)
        if (bounds.width() > 0 && bounds.height() > 0) {
            // Gradient direction expressed per pixel of the bounds, with the start shifted back along it.
            val directionPosition = 0.16031371f
            // Dividing by the bounds size makes the gradient fixed relative to the bounds rather
            // than to pixels.
            val directionX = 0.694361f / bounds.width()
            val directionY = 0.07582191f / bounds.height()
            val directionLengthSquared = directionX * directionX + directionY * directionY
            val startX = bounds.left - directionX * directionPosition / directionLengthSquared
            val startY = bounds.top - directionPosition * directionY / directionLengthSquared
            // The end point is start + d/|d|², so the gradient position of a point p is (p -
            // topLeft)·d + directionPosition. The top-left corner sits at about 0.160 and the
            // bottom-right at about 0.160 + 0.694 + 0.076 ≈ 0.930. Inside the bounds the gradient
            // therefore never reaches the last stop at 1.
            strokePaint.shader = LinearGradient(
                startX,
                startY,
                startX + directionX / directionLengthSquared,
                startY + directionY / directionLengthSquared,
                colors,
                floatArrayOf(0f, 0.30624893f, 0.40144524f, 0.7928428f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * The 20dp corner radius is truncated to whole pixels on each call, and nothing is drawn if
     * the shader was never set for positive bounds beyond the paint's default color.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(
            borderRect,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt().toFloat(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt().toFloat(),
            strokePaint
        )
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
