/*
 * Gson-mapped try-on output that maps snake_case JSON keys to camelCase properties, each null when
 * absent.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryOnRecordOutput(
    @SerializedName("result_image")
    val resultImage: TryOnResultImage? = null,
    @SerializedName("score")
    val score: Double? = null,
    @SerializedName("suggestion")
    val suggestion: String? = null,
    @SerializedName("rgb_down")
    val rgbDown: List<Double>? = null
)
