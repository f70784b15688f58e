/*
 * Paints a soft shadow around a rounded card by stacking ten round rects. Each rect reaches
 * further out than the one before, and all use the same translucent black, so the overlaps make
 * the shadow darkest near the card edge. Blur size and vertical offset are read from the config
 * module on every access and then scaled by density through the scale helpers.
 */
package com.lorvodex.dots.component.element.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.lorvodex.dots.api.DotsModuleCenter

/**
 * Draws a layered drop shadow around a rounded card.
 */
internal object DotsCardShadowDrawer {

    /**
     * This is a getter, so a config change shows up on the next draw; for example, enhanced mode
     * at density 2 gives a 24.28 px blur.
     */
    private val blurRadius: Float
        get() = if (DotsModuleCenter.configModule.isEnhancedShadowEnabled()) 12.14f else 6f
    private val offsetY: Float
        get() = if (DotsModuleCenter.configModule.isEnhancedShadowEnabled()) 1.52f else 0f

    fun drawShadow(
        canvas: Canvas,
        paint: Paint,
        rect: RectF,
        cornerRadius: Float,
        density: Float,
        alpha: Int
    ) {
        val scaledBlur = scaleBlurRadius(density)
        val scaledOffsetX = scaleOffsetX(density)
        val scaledOffsetY = scaleOffsetY(density)

        paint.style = Paint.Style.FILL
        paint.shader = null
        for (index in 1..10) {
            // Layer i grows by blur*i/10; with a 24.28 px blur, layer 5 spreads 12.14 px and layer
            // 10 the full 24.28 px.
            val distance = scaledBlur * index / 10f
            paint.color = Color.argb(alpha, 0, 0, 0)
            canvas.drawRoundRect(
                rect.left - distance + scaledOffsetX,
                rect.top - distance + scaledOffsetY,
                rect.right + distance + scaledOffsetX,
                rect.bottom + distance + scaledOffsetY,
                cornerRadius + distance,
                cornerRadius + distance,
                paint
            )
        }
    }

    fun scaleBlurRadius(density: Float): Float = blurRadius * density

    fun scaleOffsetY(density: Float): Float = offsetY * density

    fun scaleOffsetX(density: Float): Float = 0f * density
}
