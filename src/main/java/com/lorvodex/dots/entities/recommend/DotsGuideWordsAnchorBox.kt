/*
 * Describes a rectangle by its position and size, read from the x, y, width and height keys.
 */
package com.lorvodex.dots.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Each value defaults to null, so a missing key stays distinct from zero.
 */
data class DotsGuideWordsAnchorBox(
    @SerializedName("x")
    val x: Double? = null,
    @SerializedName("y")
    val y: Double? = null,
    @SerializedName("width")
    val width: Double? = null,
    @SerializedName("height")
    val height: Double? = null,
)
