/*
 * Rebuilds the outline path on each bounds change and only fills it on each draw, so draw does no
 * geometry work. Both colors come from appAbilityModule at construction. All sizes use system
 * display metrics, so they follow device density and not the context's configuration.
 */
package com.lorvodex.dots.component.outfit.consent

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R

/**
 * 功能说明：穿搭同意提示气泡 Drawable，绘制带底部箭头的圆角背景与阴影。
 */
internal class DotsOutfitConsentHintDrawable(context: Context) : Drawable() {
    private val path = Path()
    /**
     * Shadow blur is 4dp and shifted down 2dp; the inset applied in onBoundsChange leaves room for
     * it inside the bounds.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_outfit_consent_hint_background)
        setShadowLayer(
            dp(4f),
            0f,
            dp(2f),
            DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_outfit_consent_hint_shadow)
        )
    }

    override fun onBoundsChange(bounds: Rect) {
        val radius = dp(8f)
        val arrowWidth = dp(22f)
        val arrowHeight = dp(5f)
        val left = bounds.left + radius
        val top = bounds.top + radius
        val right = bounds.right - radius
        // The bottom edge also gives up arrowHeight, so the arrow tip at bottom + arrowHeight ends
        // one radius above bounds.bottom.
        val bottom = bounds.bottom - radius - arrowHeight
        path.reset()
        // Bounds too small for the insets leave the path empty, so draw paints nothing.
        if (right <= left || bottom <= top) {
            return
        }
        // Straight edges start one radius inside the inset box, and each quadTo uses the corner as
        // its control point to round it.
        path.moveTo(left + radius, top)
        path.lineTo(right - radius, top)
        path.quadTo(right, top, right, top + radius)
        path.lineTo(right, bottom - radius)
        path.quadTo(right, bottom, right - radius, bottom)
        // The arrow base runs from left + radius to left + 22dp with its tip at left + 15dp. At
        // density 2 that is 16px to 44px, with the tip at 30px, before bounds.left is added.
        path.lineTo(left + arrowWidth, bottom)
        path.lineTo(left + dp(15f), bottom + arrowHeight)
        path.lineTo(left + radius, bottom)
        path.quadTo(left, bottom, left, bottom - radius)
        path.lineTo(left, top + radius)
        path.quadTo(left, top, left + radius, top)
        path.close()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because the rounded corners, arrow gaps and shadow leave transparent pixels.
     */
    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** dp 转像素，结果截断为整数像素。 */
private fun dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt().toFloat()
