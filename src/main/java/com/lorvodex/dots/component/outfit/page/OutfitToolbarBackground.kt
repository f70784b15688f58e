/*
 * Draws the oval background of a toolbar icon. It uses a light fill normally and a gray fill while
 * the view state includes state_activated. When showRim is set, an activated icon also gets a thin
 * stroke whose gradient fades in and out. Bounds changes rebuild the rim rectangle and its shader,
 * and state changes trigger a redraw.
 */
package com.lorvodex.dots.component.outfit.page

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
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

/**
 * 工具栏图标的椭圆背景：激活时使用灰色背景，并可绘制渐变描边。
 */
class OutfitToolbarBackground(
    context: Context,
    private val showRim: Boolean
) : Drawable() {

    private val lightBackgroundColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_light_background, false)

    private val grayBackgroundColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_gray_background, true)

    private val rimColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_rim)

    private val rimClearColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_toolbar_rim_clear)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One dp in pixels, cut to a whole number and halved; at density 3 this is 1.5.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        ).toInt() / 2f
    }

    private val rimRect = RectF()
    private var activated = false
    private var alpha = 255

    override fun onBoundsChange(bounds: Rect) {
        // Inset by half the stroke so the whole rim stays inside the bounds.
        rimRect.set(bounds)
        rimRect.inset(
            /* dx = */ strokePaint.strokeWidth / 2f,
            /* dy = */ strokePaint.strokeWidth / 2f
        )

        // Without a positive size no shader is built, and the rim draws with the plain paint.
        if (bounds.width() > 0 && bounds.height() > 0) {
            // The direction is divided by width and height, so the gradient axis follows the
            // oval's proportions. Start and end are placed along that axis in units of 1/norm.
            // CLAMP holds the end colours beyond them.
            val dx = 0.42128217f / bounds.width()
            val dy = 0.76929784f / bounds.height()
            val norm = dx * dx + dy * dy
            val startX = bounds.left + dx * 0.08525949f / norm
            val startY = bounds.top + 0.08525949f * dy / norm
            val endX = startX + dx / norm
            val endY = startY + dy / norm

            strokePaint.shader = LinearGradient(
                startX,
                startY,
                endX,
                endY,
                intArrayOf(rimColor, rimClearColor, rimClearColor, rimColor),
                floatArrayOf(0f, 0.5f, 0.75f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun onStateChange(state: IntArray): Boolean {
        // Returning true only when the flag flips avoids needless redraws; isStateful must be true
        // for states to arrive.
        val newActivated = state.contains(android.R.attr.state_activated)
        if (activated == newActivated) return false

        activated = newActivated
        invalidateSelf()
        return true
    }

    override fun isStateful(): Boolean = true

    override fun draw(canvas: Canvas) {
        val backgroundColor = if (activated) grayBackgroundColor else lightBackgroundColor
        // Setting color resets the paint's alpha, so the drawable alpha is applied afterwards on
        // every draw.
        fillPaint.color = backgroundColor
        // Example: drawable alpha 128 with an opaque colour gives 128, and with colour alpha 128
        // gives 64.
        fillPaint.alpha = (alpha * Color.alpha(backgroundColor) / 255)
        canvas.drawOval(
            /* left = */ bounds.left.toFloat(),
            /* top = */ bounds.top.toFloat(),
            /* right = */ bounds.right.toFloat(),
            /* bottom = */ bounds.bottom.toFloat(),
            /* paint = */ fillPaint
        )

        // The rim uses the alpha set directly on strokePaint in setAlpha.
        if (activated && showRim) {
            canvas.drawOval(rimRect, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
