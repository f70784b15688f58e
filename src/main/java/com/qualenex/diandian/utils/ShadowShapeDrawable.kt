/*
 * Draws a rounded rectangle with a drop shadow, a fill and an outline, inset within its bounds so
 * the shadow has room. The Builder collects the settings, which are all zero by default. setBounds
 * must run before draw, because it computes the one rectangle that all three draw calls share.
 */
package com.qualenex.diandian.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class ShadowShapeDrawable private constructor(
    val fillColor: Int,
    val cornerRadius: Int,
    val shadowColor: Int,
    val shadowRadius: Int,
    val shadowDx: Int,
    val shadowDy: Int,
    val strokeColor: Int,
    val strokeWidth: Float
) : Drawable() {

    /**
     * Its transparent colour leaves only the shadow layer visible, blurred by shadowRadius and
     * offset by shadowDx and shadowDy.
     */
    private val shadowPaint = Paint().apply {
        color = Color.TRANSPARENT
        isAntiAlias = true
        setShadowLayer(shadowRadius.toFloat(), shadowDx.toFloat(), shadowDy.toFloat(), shadowColor)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = strokeColor
        style = Paint.Style.STROKE
        strokeWidth = this@ShadowShapeDrawable.strokeWidth
    }

    /**
     * Stays null until the first setBounds call, and draw paints nothing while it is null.
     */
    private var shadowBounds: Rect? = null

    override fun draw(canvas: Canvas) {
        fillPaint.color = fillColor
        val sb = shadowBounds ?: return
        val shadowRectF = RectF(sb)
        // The order matters: the shadow goes first, the fill covers it, and the stroke goes on
        // top, all with the same rectangle and corner radius.
        canvas.drawRoundRect(shadowRectF, cornerRadius.toFloat(), cornerRadius.toFloat(), shadowPaint)
        canvas.drawRoundRect(shadowRectF, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)
        canvas.drawRoundRect(shadowRectF, cornerRadius.toFloat(), cornerRadius.toFloat(), strokePaint)
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Inset the shape so that its shadow stays inside the drawable bounds
        val l = left + shadowDx + shadowRadius
        // Example: bounds 0,0,100,60 with shadowRadius 8, shadowDx 2 and shadowDy 4 give
        // 10,12,90,48; the offset is taken off both sides, so the shape stays centred.
        val t = top + shadowRadius + shadowDy
        val r = right - shadowDx - shadowRadius
        val b = bottom - shadowRadius - shadowDy
        shadowBounds = Rect(l, t, r, b)
    }

    /**
     * Translucent, because the rounded corners and the shadow leave partly transparent pixels.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Only the shadow paint receives this alpha and the colour filter below; the fill and stroke
     * paints keep their own.
     */
    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
    }

    /**
     * Each setter stores one value and returns the same Builder for chaining; build copies the
     * values into a new drawable, so later setter calls do not change drawables already built.
     */
    class Builder {

        private var fillColor: Int = 0
        private var cornerRadius: Int = 0
        private var shadowColor: Int = 0
        private var shadowRadius: Int = 0
        private var shadowDx: Int = 0
        private var shadowDy: Int = 0
        private var strokeColor: Int = 0
        private var strokeWidth: Float = 0f

        fun setShadowRadius(shadowRadius: Int): Builder {
            this.shadowRadius = shadowRadius
            return this
        }

        fun setShadowColor(shadowColor: Int): Builder {
            this.shadowColor = shadowColor
            return this
        }

        fun setShadowDx(shadowDx: Int): Builder {
            this.shadowDx = shadowDx
            return this
        }

        fun setShadowDy(shadowDy: Int): Builder {
            this.shadowDy = shadowDy
            return this
        }

        fun setFillColor(@ColorInt fillColor: Int): Builder {
            this.fillColor = fillColor
            return this
        }

        fun setCornerRadius(cornerRadius: Int): Builder {
            this.cornerRadius = cornerRadius
            return this
        }

        fun build(): ShadowShapeDrawable {
            return ShadowShapeDrawable(
                fillColor,
                cornerRadius,
                shadowColor,
                shadowRadius,
                shadowDx,
                shadowDy,
                strokeColor,
                strokeWidth
            )
        }
    }
}
