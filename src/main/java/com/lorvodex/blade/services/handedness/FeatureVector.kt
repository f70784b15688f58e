/*
 * Holds the fifteen per-gesture statistics used as handedness model input. It can be flattened to
 * an ordered float array that the detector passes as the model input, or to a snake_case map that
 * the detector logs.
 */
package com.lorvodex.blade.services.handedness

data class FeatureVector(
    val meanX: Float,
    val meanY: Float,
    val stdX: Float,
    val stdY: Float,
    val xRange: Float,
    val yRange: Float,
    val xStart: Float,
    val yStart: Float,
    val xEnd: Float,
    val yEnd: Float,
    val meanVelocity: Float,
    val maxVelocity: Float,
    val meanDirX: Float,
    val meanDirY: Float,
    val sessionLength: Float
) {
    /**
     * The array order differs from the constructor order: velocity and direction values come right
     * after the mean and std values, ahead of ranges and endpoints. The model input is positional,
     * so reordering this list changes what every slot means.
     */
    fun toArray(): FloatArray = floatArrayOf(
        meanX, meanY, stdX, stdY, meanVelocity, maxVelocity, meanDirX, meanDirY,
        xRange, yRange, xStart, yStart, xEnd, yEnd, sessionLength
    )

    /**
     * Keys follow the same order as toArray, so logged features line up with input slots.
     */
    fun toMap(): Map<String, Float> = mapOf(
        "mean_x" to meanX,
        "mean_y" to meanY,
        "std_x" to stdX,
        "std_y" to stdY,
        "mean_velocity" to meanVelocity,
        "max_velocity" to maxVelocity,
        "mean_dir_x" to meanDirX,
        "mean_dir_y" to meanDirY,
        "x_range" to xRange,
        "y_range" to yRange,
        "x_start" to xStart,
        "y_start" to yStart,
        "x_end" to xEnd,
        "y_end" to yEnd,
        "session_length" to sessionLength
    )
}
