/*
 * Describes one ratio range and the size it maps to, with defaults for missing fields. matches
 * rejects invalid rules first, then tests each bound on its own using the inclusive flags.
 */
package com.lorvodex.dots.entities.config

import com.google.gson.annotations.SerializedName

data class DotsGeneratedImageSizeRule(
    @SerializedName("min_ratio")
    val minRatio: Double = 0.0,
    @SerializedName("max_ratio")
    val maxRatio: Double? = null,
    @SerializedName("include_min")
    val includeMin: Boolean = true,
    @SerializedName("include_max")
    val includeMax: Boolean = false,
    @SerializedName("width_ratio")
    val widthRatio: Double = 0.0,
    @SerializedName("aspect_ratio")
    val aspectRatio: Double = 0.0
) {
    internal fun matches(imageRatio: Double): Boolean {
        // A width outside (0, 1], a non-positive aspect or a negative or non-finite minimum means
        // the rule never matches, so a rule left with the 0.0 size defaults is skipped.
        if (!minRatio.isFinite() || minRatio < 0.0 || !widthRatio.isFinite() || widthRatio <= 0.0 || widthRatio > 1.0 || !aspectRatio.isFinite() || aspectRatio <= 0.0) {
            return false
        }
        if (maxRatio != null && (!maxRatio.isFinite() || maxRatio < minRatio)) {
            return false
        }

        val matchesMin = when {
            imageRatio > minRatio -> true
            includeMin -> imageRatio == minRatio
            else -> false
        }

        val upperBound = maxRatio
        // A null maximum leaves the range open above: with min 1.56 and includeMin true, 1.56 and
        // any larger ratio match.
        val matchesMax = if (upperBound == null) {
            true
        } else when {
            imageRatio < upperBound -> true
            includeMax -> imageRatio == upperBound
            else -> false
        }

        return matchesMin && matchesMax
    }
}
