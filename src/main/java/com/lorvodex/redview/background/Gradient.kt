/*
 * Describes a gradient that a shape builder copies onto a GradientDrawable. Values are written
 * only through Builder, whose chained calls change a single Gradient that build returns. The
 * center and radius are fixed read-only values that nothing can change. Every accessor and builder
 * method first defers to PatchProxy and returns its result when it reports isSupported.
 */
package com.lorvodex.redview.background

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.lorvodex.robust.PatchProxy

class Gradient private constructor() {

    @ColorInt
    var colors: IntArray? = null
        get() {
            // Stays null until Builder.colors runs, so a gradient built without colors passes null
            // on to the drawable.
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 607)
            if (result.isSupported) {
                return result.result as IntArray?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, Gradient::class.java, 618)) {
                return
            }
            field = value
        }

    var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
        get() {
            // TOP_BOTTOM is both the default and the fallback for angles the builder cannot map.
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 602)
            if (result.isSupported) {
                return result.result as GradientDrawable.Orientation
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, Gradient::class.java, 605)) {
                return
            }
            field = value
        }

    /** @see android.graphics.drawable.GradientDrawable .LINEAR_GRADIENT,.RADIAL_GRADIENT,.SWEEP_GRADIENT*/
    var type: Int = 0
        get() {
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 639)
            if (result.isSupported) {
                return result.result as Int
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, Gradient::class.java, 640)) {
                return
            }
            field = value
        }

    /**
     * 渐变中心x相对于控件中心x的距离。取值范围[0,1]
     * 0为向左平移控件一半的距离，1为向右平移控件一半的距离，0.5为不偏移。
     * 默认为0.5，即不平移
     */
    @field:FloatRange(from = 0.0, to = 1.0)
    val centerX = 0.5f
        get() {
            // centerX and centerY are val with no builder method, so every Gradient keeps its
            // center in the middle of the shape.
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 625)
            if (result.isSupported) {
                return result.result as Float
            }
            return field
        }

    /**
     * 渐变中心y相对于控件中心y的距离。取值范围[0,1]
     * 0为向上平移控件一半的距离，1为向下平移控件一半的距离，0.5为不偏移。
     * 默认为0.5，即不平移
     */
    @field:FloatRange(from = 0.0, to = 1.0)
    val centerY = 0.5f
        get() {
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 629)
            if (result.isSupported) {
                return result.result as Float
            }
            return field
        }

    /** 渐变半径，默认为0.5 */
    val radius = 0.5f
        get() {
            // Has no setter or builder method, so every Gradient passes 0.5 to setGradientRadius,
            // which the drawable uses only for RADIAL_GRADIENT.
            val result = PatchProxy.proxy0Para(this, Gradient::class.java, 634)
            if (result.isSupported) {
                return result.result as Float
            }
            return field
        }


    class Builder {

        /**
         * A single instance is shared by all builder calls and returned as is by build.
         */
        private val gradient = Gradient()

        /**
         * Always stores exactly two colors with start first; the end the start color appears at
         * follows the orientation set by angle.
         */
        fun colors(@ColorInt start: Int, @ColorInt end: Int): Builder {
            val result = PatchProxy.proxy2Para(start, end, this, Gradient.Builder::class.java, 272)
            if (result.isSupported) {
                return result.result as Builder
            }
            gradient.colors = intArrayOf(start, end)
            return this
        }

        /**
         * Maps an angle in degrees, measured counterclockwise from left-to-right, to one of
         * GradientDrawable's eight orientations.
         */
        fun angle(angle: Int): Builder {
            val result = PatchProxy.proxy1Para(angle, this, Gradient.Builder::class.java, 271)
            if (result.isSupported) {
                return result.result as Builder
            }
            // Brings any Int, including negatives, into 0..359. For example, -90 becomes (-90 +
            // 360) % 360 = 270, and 405 becomes (45 + 360) % 360 = 45.
            val realAngle = (angle % 360 + 360) % 360
            // Only exact multiples of 45 match. Any other angle, such as 30, falls back to
            // TOP_BOTTOM, the same result as 270.
            gradient.orientation = when (realAngle) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.TOP_BOTTOM
            }
            return this
        }

        /**
         * Stored without validation; leaving it unset keeps 0, which is LINEAR_GRADIENT.
         */
        fun type(type: Int): Builder {
            val result = PatchProxy.proxy1Para(type, this, Gradient.Builder::class.java, 277)
            if (result.isSupported) {
                return result.result as Builder
            }
            gradient.type = type
            return this
        }

        fun build(): Gradient {
            val result = PatchProxy.proxy0Para(this, Gradient.Builder::class.java, 278)
            if (result.isSupported) {
                return result.result as Gradient
            }
            return gradient
        }

    }

    companion object {

        /**
         * Returns a new Builder, and so a new Gradient, on every call.
         */
        fun builder(): Builder {
            val result = PatchProxy.proxy0Para(this, Gradient.Companion::class.java, 468)
            if (result.isSupported) {
                return result.result as Builder
            }
            return Builder()
        }
    }
}
