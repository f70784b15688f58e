/*
 * Four per-corner radii created through builder(). Each Builder owns one DotsCorners instance, and
 * setRadii overwrites all four values on it.
 */
package com.lorvodex.redview.background

/**
 * @Description 圆角
 */
class DotsCorners private constructor() {

    // 左上
    var topLeft = 0f
    // 右上
    var topRight = 0f
    // 右下
    var bottomRight = 0f
    // 左下
    var bottomLeft = 0f

    class Builder {

        val corners = DotsCorners()

        fun setRadii(
            topLeft: Float,
            topRight: Float,
            bottomRight: Float,
            bottomLeft: Float
        ): Builder {
            corners.topLeft = topLeft
            corners.topRight = topRight
            corners.bottomRight = bottomRight
            corners.bottomLeft = bottomLeft

            return this
        }

        /**
         * Returns the builder's own instance rather than a copy, so a later setRadii call on the
         * same builder still changes the built object.
         */
        fun build(): DotsCorners {
            return corners
        }
    }

    companion object {

        fun builder(): Builder {
            return Builder()
        }
    }
}
