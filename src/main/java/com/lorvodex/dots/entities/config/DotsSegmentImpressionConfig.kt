/*
 * Gson-mapped segment impression settings, defaulting to a debounce interval of 300 and an
 * impression ratio of 0.5.
 */
package com.lorvodex.dots.entities.config

import com.google.gson.annotations.SerializedName

class DotsSegmentImpressionConfig(
    @SerializedName(value = "debounce_interval")
    val interval : Long = 300L,
    @SerializedName(value = "impression_ratio")
    val impressionRatio: Float = 0.5f,
)
