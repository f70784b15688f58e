package com.lorvodex.blade.har.data

import androidx.annotation.Keep

/**
 * Normalization statistics for sensor data.
 *
 * Contains mean and standard deviation for accelerometer and gyroscope data.
 *
 * @property acc Accelerometer normalization statistics
 * @property gyro Gyroscope normalization statistics
 */
@Keep
data class NormalizationStats(
    val acc: AxisStats = AxisStats(),
    val gyro: AxisStats = AxisStats()
) {
    /**
     * The defaults mean 0 and std 1 leave a value unchanged under (x - mean) / std, e.g. 2.5 stays
     * 2.5.
     */
    @Keep
    data class AxisStats(
        val mean: Float = 0f,
        val std: Float = 1f
    )
}
