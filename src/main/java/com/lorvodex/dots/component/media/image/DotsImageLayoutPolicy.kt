/*
 * Picks a width-to-height ratio and scale policy for image cells from the image count, source size
 * and square mode; callers then turn a measured width into a height with heightForWidth.
 */
package com.lorvodex.dots.component.media.image

internal object DotsImageLayoutPolicy {

    internal enum class ScalePolicy {
        CENTER_CROP,
        FIT_CENTER
    }

    internal data class Result(
        val widthHeightRatio: Float,
        val scalePolicy: ScalePolicy
    ) {
        init {
            // Rejecting zero or negative ratios keeps heightForWidth from dividing by zero or
            // giving a negative height.
            require(widthHeightRatio > 0f) { "widthHeightRatio must be positive" }
        }

        /**
         * For example, width 300 at ratio 0.75 gives height 400.
         */
        fun heightForWidth(width: Float): Float = width / widthHeightRatio
    }

    fun computeLayout(
        imageCount: Int,
        width: Int,
        height: Int,
        isSquare: Boolean
    ): Result {
        require(imageCount > 0) { "imageCount must be positive" }
        // A missing or non-positive dimension counts as portrait, and a square source such as
        // 500x500 counts as landscape.
        val isLandscapeSource = width > 0 && height > 0 && width >= height
        // In square mode, several images get 0.75 whatever their orientation; outside it, for
        // example three images get 1.
        return if (isSquare) {
            Result(
                widthHeightRatio = if (imageCount == 1 && isLandscapeSource) 1.3333334f else 0.75f,
                scalePolicy = ScalePolicy.CENTER_CROP
            )
        } else {
            val ratio = when {
                imageCount > 1 -> 1f
                isLandscapeSource -> 1.3333334f
                else -> 0.75f
            }
            Result(ratio, ScalePolicy.CENTER_CROP)
        }
    }
}
