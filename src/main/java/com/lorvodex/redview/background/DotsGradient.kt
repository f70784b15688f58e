/*
 * Describes a gradient fill as colours, type, orientation, centre and radius. builder() returns a
 * Builder that owns one DotsGradient, and each setter writes into it and returns the builder for
 * chaining. build hands back that same instance, so later setter calls still change it. Until set,
 * the values are no colours, type 0, top-to-bottom, and centre and radius at 0.5.
 */
package com.lorvodex.redview.background

import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

/**
 * @Description 渐变色
 */
class DotsGradient private constructor() {

    // 颜色
    // 支持的颜色数至少为2，至多为3
    @ColorInt
    var colors: IntArray? = null

    var gradientType: Int = 0

    var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM

    @FloatRange
    var centerX = 0.5f

    @FloatRange
    var centerY = 0.5f

    // 半径
    var radius = 0.5f

    class Builder {

        val gradient = DotsGradient()

        /**
         * Replaces any earlier array with exactly two colours. The three-colour overload below
         * does the same with three.
         */
        fun setColors(
            @ColorInt firstColor: Int,
            @ColorInt secondColor: Int
        ): Builder {
            gradient.colors = intArrayOf(firstColor, secondColor)
            return this
        }

        fun setColors(
            @ColorInt firstColor: Int,
            @ColorInt secondColor: Int,
            @ColorInt thirdColor: Int
        ): Builder {
            gradient.colors = intArrayOf(firstColor, secondColor, thirdColor)
            return this
        }

        fun setAngle(angle: Int): Builder {
            // Kotlin's % keeps the sign of the dividend, so adding 360 and taking % 360 again maps
            // any angle into 0..359. For example, -90 gives -90 + 360 = 270, which is TOP_BOTTOM.
            // 450 gives 90 + 360 = 450, then 90, which is BOTTOM_TOP.
            val orientationAngle = angle % 360 + 360
            // Angles turn counter-clockwise from left-to-right: 0 is LEFT_RIGHT, 90 is BOTTOM_TOP,
            // and 180 is RIGHT_LEFT. Only multiples of 45 match a case.
            when (orientationAngle % 360) {
                0 -> {
                    gradient.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
                45 -> {
                    gradient.orientation = GradientDrawable.Orientation.BL_TR
                }
                90 -> {
                    gradient.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                }
                135 -> {
                    gradient.orientation = GradientDrawable.Orientation.BR_TL
                }
                180 -> {
                    gradient.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                }
                225 -> {
                    gradient.orientation = GradientDrawable.Orientation.TR_BL
                }
                270 -> {
                    gradient.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                315 -> {
                    gradient.orientation = GradientDrawable.Orientation.TL_BR
                }
                else -> {
                    // Any angle that isn't a multiple of 45, such as 30, falls back to TOP_BOTTOM,
                    // the same as 270.
                    gradient.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
            }

            return this
        }

        /**
         * Stored as given with no clamping. The unbounded FloatRange annotation enforces nothing
         * at runtime.
         */
        fun setCenterX(@FloatRange centerX: Float): Builder {
            gradient.centerX = centerX
            return this
        }

        fun setCenterY(@FloatRange centerY: Float): Builder {
            gradient.centerY = centerY
            return this
        }

        /**
         * Stored as given, replacing the default of 0.5.
         */
        fun setRadius(radius: Float): Builder {
            gradient.radius = radius
            return this
        }

        fun setGradientType(gradientType: Int): Builder {
            gradient.gradientType = gradientType
            return this
        }

        fun build(): DotsGradient {
            return gradient
        }
    }

    companion object {

        fun builder(): Builder {
            return Builder()
        }
    }
}
