package com.lorvodex.widgets.tips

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

/**
 * A Drawable like an Android notification. It will be displayed as a rounded edge rectangle with a shadow.
 */
open class NotificationDrawable (val shapeColor: Int, val shapeRadius: Int, val shadowColor: Int, val shadowRadius: Int, val offsetX: Int, val offsetY: Int) : Drawable() {
    var innerBounds: Rect? = null
    private val shapePaint: Paint
    private var outerBounds: Rect? = null
    private val shadowPaint: Paint

    /**
     * Builder for NotificationDrawable
     */
    class Builder {

        /**
         * shapeColor and offsetX default to 0 unless set.
         */
        private var shapeColor = 0
        private var shandowColor = 0
        private var shapeRadius = 0
        private var shadowRadius = 0
        private var offsetX = 0
        var offsetY = 0

        /**
         * Set the size of the rounding on the edges of the notification drawable. 0 means the notification will have a rectangular form
         *
         * @param shapeRadius the size of the rounding on the edges of the notification
         * @return the builder for chaining
         */
        fun shapeRadius(shapeRadius: Int): Builder {
            this@Builder.shapeRadius = shapeRadius
            return this
        }

        /**
         * Set the color of the shadow
         *
         * @param shadowColor the shadow color
         * @return the builder for chaining
         */
        fun shadowColor(shadowColor: Int): Builder {
            this@Builder.shandowColor = shadowColor
            return this
        }

        /**
         * Set the size of the blur of the shadow
         *
         * @param blur the size of the blur of the shadow
         * @return the builder for chaining
         */
        fun shadowRadius(blur: Int): Builder {
            this@Builder.shadowRadius = blur
            return this
        }

        /**
         * Set the offset in Y units of the shadow
         *
         * @param offsetY the offset in Y units of the shadow
         * @return the builder for chaining
         */
        fun offsetY(offsetY: Int): Builder {
            this@Builder.offsetY = offsetY
            return this
        }

        /**
         * Set the color of the shape
         *
         * @param shapeColor the shape color
         * @return the builder for chaining
         */
        fun shapeColor(shapeColor: Int): Builder {
            this@Builder.shapeColor = shapeColor
            return this
        }

        /**
         * Set the offset in X units of the shadow
         *
         * @param offsetX the offset in X units of the shadow
         * @return the builder for chaining
         */
        fun offsetX(offsetX: Int): Builder {
            this@Builder.offsetX = offsetX
            return this
        }

        /**
         * Get a new instance of the NotificationDrawable based on the parameters on this Builder
         *
         * @return a NotificationDrawable
         */
        fun build(): NotificationDrawable {
            return NotificationDrawable(shapeColor, shapeRadius, shandowColor, shadowRadius, offsetX, offsetY)
        }
    }

    override fun draw(canvas: Canvas) {
        // Colour is re-applied on each draw; shapeColor is a val, so the value never changes.
        shapePaint.color = shapeColor
        // Both rects stay null until setBounds runs, so an earlier draw paints nothing.
        innerBounds?.let {
            // The shadow pass comes first so the shape drawn over innerBounds is composited on top
            // of it.
            canvas.drawRoundRect(RectF(it), shapeRadius.toFloat(), shapeRadius.toFloat(), shadowPaint)
        }
        innerBounds?.let {
            canvas.drawRoundRect(RectF(it), shapeRadius.toFloat(), shapeRadius.toFloat(), shapePaint)
        }
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // The shadow rect is inset by blur plus offset on each side. E.g. bounds (0,0,100,50),
        // shadowRadius 4, offsetX 2, offsetY 3 give (6,7,94,43).
        val horizontalShadow = shadowRadius + offsetX
        val verticalShadow = shadowRadius + offsetY
        innerBounds = Rect(left + horizontalShadow, top + verticalShadow, right - horizontalShadow, bottom - verticalShadow)
        outerBounds = Rect(left, top, right, bottom)
    }

    override fun setAlpha(alpha: Int) {
        // Only shadowPaint takes the alpha; shapePaint keeps its own.
        shadowPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Rounded corners and the blurred shadow leave partly transparent pixels, so opaque cannot
        // be reported.
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Constructs the NotificationDrawable with the desired parameters
     *
     * @param shapeColor    the color of the background
     * @param shapeRadius   the radius of the border
     * @param shadowColor   the color of the shadow
     * @param shadowRadius  the radius of the blur in the shadow of the drawable
     * @param offsetX       the offset in the X axis of the shadow
     * @param offsetY       the offset in the Y axis of the shadow
     */
    init {
        shapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val layerPaint = Paint()
        // The paint itself is transparent; only its shadow layer, built from the constructor
        // values, shows.
        layerPaint.color = Color.TRANSPARENT
        layerPaint.isAntiAlias = true
        // Fixed at construction; the shadow values are vals, so this layer is never rebuilt.
        layerPaint.setShadowLayer(shadowRadius.toFloat(), offsetX.toFloat(), offsetY.toFloat(), shadowColor)
        layerPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        shadowPaint = layerPaint
    }
}
