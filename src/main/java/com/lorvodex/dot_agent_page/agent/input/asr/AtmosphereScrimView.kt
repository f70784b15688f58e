/*
 * Fills the view from the top down to drawBottomPx with scrimColor, fading from transparent at the
 * top to opaque at the ramp height. The gradient is cached and only rebuilt after scrimColor or
 * rampHeightPx changes, or when the view height changes.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View

internal open class AtmosphereScrimView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var scrimColor = Color.WHITE
        set(value) {
            if (field == value) return
            field = value
            // Clearing the gradient forces onDraw to rebuild it with the new value.
            gradient = null
            invalidate()
        }
    var rampHeightPx = 0f
        set(value) {
            if (field == value) return
            field = value
            gradient = null
            invalidate()
        }
    var drawBottomPx = Float.POSITIVE_INFINITY
        set(value) {
            if (field == value) return
            field = value
            // The gradient is kept here, because this value only crops the drawn rectangle.
            invalidate()
        }
    private var gradient: LinearGradient? = null
    private var cachedHeight = 0
    private val gradientColors = IntArray(gradientStops.size)

    init {
        // Without this, a plain View may skip onDraw.
        setWillNotDraw(false)
        isClickable = false
        isFocusable = false
    }

    override fun onDraw(canvas: Canvas) {
        val height = height
        if (height <= 0 || width <= 0) return
        val drawBottom = drawBottomPx.coerceIn(0f, height.toFloat())
        if (drawBottom <= 0f) return
        // A non-positive ramp means the full height. With a height of 300, a ramp of 0 gives 300
        // and a ramp of 500 is capped to 300.
        val rampHeight = rampHeightPx.let { if (it > 0f) it.coerceAtMost(height.toFloat()) else height.toFloat() }
        if (gradient == null || cachedHeight != height) {
            // The RGB part of scrimColor is kept, and its alpha is replaced at each stop.
            val baseColor = scrimColor and 0x00FFFFFF
            val lastIndex = gradientStops.size
            for (index in 0 until lastIndex) {
                // The alpha at each stop comes from softGradientStops. The stop at 0.40 gets 0.50
                // × 255 = 127.5, which truncates to 127, and the last stop is fully opaque.
                gradientColors[index] = (softGradientStops[index] * 255).toInt() shl 24 or baseColor
            }
            gradient = LinearGradient(
                0f, 0f, 0f, rampHeight,
                gradientColors,
                gradientStops,
                Shader.TileMode.CLAMP,
            )
            cachedHeight = height
        }
        paint.shader = gradient
        // CLAMP keeps the final opaque color for everything below the ramp height, down to
        // drawBottom.
        canvas.drawRect(0f, 0f, width.toFloat(), drawBottom, paint)
        paint.shader = null
    }

    companion object {
        /**
         * These are the positions along the ramp, and softGradientStops gives the alpha at each
         * one, so both arrays must have the same length.
         */
        private val gradientStops = floatArrayOf(0f, 0.20f, 0.40f, 0.65f, 1f)
        private val softGradientStops = floatArrayOf(0f, 0.20f, 0.50f, 0.80f, 1f)
    }
}
