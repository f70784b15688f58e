/*
 * Holds Gson-mapped image compression settings, and each getter clamps its raw field so an
 * out-of-range JSON value still gives a usable number. The getters build on each other: max
 * dimension is floored at the clamped min, quality min is capped by the clamped start, and the
 * post-scale reset quality is kept between those two.
 */
package com.qualenex.diandian.godcamera.config

import com.google.gson.annotations.SerializedName

data class GodCameraImageCompressConfig(
    @SerializedName("max_dimension_px")
    private val maxDimensionPx: Int = 2048,
    @SerializedName("min_dimension_px")
    private val minDimensionPx: Int = 1024,
    @SerializedName("threshold_bytes")
    private val thresholdBytes: Long = 3L * 1024 * 1024,
    @SerializedName("quality_start")
    private val qualityStart: Int = 95,
    @SerializedName("quality_min")
    private val qualityMin: Int = 75,
    @SerializedName("quality_step")
    private val qualityStep: Int = 3,
    @SerializedName("quality_reset_after_scale")
    private val qualityResetAfterScale: Int = 85,
    @SerializedName("dimension_scale_step")
    private val dimensionScaleStep: Float = 0.8f
) {
    fun getMaxDimensionPx(): Int {
        // If the JSON gives max 800 and min 1024, this returns 1024, so the max is never below the
        // min.
        return maxDimensionPx.coerceAtLeast(getMinDimensionPx())
    }

    fun getMinDimensionPx(): Int {
        return minDimensionPx.coerceAtLeast(256)
    }

    fun getThresholdBytes(): Long {
        return thresholdBytes.coerceAtLeast(1024L)
    }

    fun getQualityStart(): Int {
        return qualityStart.coerceIn(10, 100)
    }

    fun getQualityMin(): Int {
        // A min above the start is pulled down to it; for example, start 90 and min 95 give 90.
        return qualityMin.coerceIn(10, getQualityStart())
    }

    fun getQualityStep(): Int {
        return qualityStep.coerceAtLeast(1)
    }

    fun getQualityResetAfterScale(): Int {
        // The defaults keep 85, but a start of 80 with a min of 75 would return 80.
        return qualityResetAfterScale.coerceIn(getQualityMin(), getQualityStart())
    }

    // Only a factor strictly between 0 and 1 shrinks the image; anything else falls back to 0.8.
    fun getDimensionScaleStep(): Float {
        return if (dimensionScaleStep > 0f && dimensionScaleStep < 1f) dimensionScaleStep else 0.8f
    }

    companion object
}
