/*
 * Picks a width ratio and an aspect ratio for a generated image from the image's own ratio, trying
 * the rules read from JSON first and then a built-in table. Configured rules are checked in list
 * order and the first match wins, so overlapping ranges go to the earlier entry. Rules that fail
 * their own validity checks never match, so they fall through to the defaults.
 */
package com.lorvodex.dots.entities.config

import com.google.gson.annotations.SerializedName

data class DotsGeneratedImageSizeConfig(
    @SerializedName("rules")
    val rules: List<DotsGeneratedImageSizeRule>? = null
) {
    fun resolve(imageRatio: Double): Pair<Double, Double> {
        // A NaN, infinite, zero or negative ratio is treated as 0.75, which the defaults place in
        // the second rule and map to (0.73, 0.75).
        val normalizedRatio = imageRatio.takeIf { it.isFinite() && it > 0.0 } ?: 0.75
        // Gson may leave null entries in the list, so each rule is checked for null.
        val configuredRule = rules?.firstOrNull { it?.matches(normalizedRatio) == true }
        if (configuredRule != null) {
            return configuredRule.widthRatio to configuredRule.aspectRatio
        }
        val fallbackRule = DEFAULT_RULES.firstOrNull { it.matches(normalizedRatio) }
            ?: DEFAULT_RULES.last()
        return fallbackRule.widthRatio to fallbackRule.aspectRatio
    }

    private companion object {
        /**
         * Neighbouring default ranges share their bounds, and each shared bound is included on
         * only one side, so every bound maps to a single rule: 0.64 gives (0.73, 0.56) from the
         * first rule, and 1.11 gives (0.73, 1.0) from the third.
         */
        val DEFAULT_RULES = listOf(
            DotsGeneratedImageSizeRule(
                minRatio = 0.0,
                maxRatio = 0.64,
                includeMin = true,
                includeMax = true,
                widthRatio = 0.73,
                aspectRatio = 0.56
            ),
            DotsGeneratedImageSizeRule(
                minRatio = 0.64,
                maxRatio = 0.9,
                includeMin = false,
                includeMax = false,
                widthRatio = 0.73,
                aspectRatio = 0.75
            ),
            DotsGeneratedImageSizeRule(
                minRatio = 0.9,
                maxRatio = 1.11,
                includeMin = true,
                includeMax = true,
                widthRatio = 0.73,
                aspectRatio = 1.0
            ),
            DotsGeneratedImageSizeRule(
                minRatio = 1.11,
                maxRatio = 1.56,
                includeMin = false,
                includeMax = false,
                widthRatio = 1.0,
                aspectRatio = 1.33
            ),
            DotsGeneratedImageSizeRule(
                minRatio = 1.56,
                maxRatio = null,
                includeMin = true,
                includeMax = false,
                widthRatio = 1.0,
                aspectRatio = 1.78
            )
        )
    }
}
