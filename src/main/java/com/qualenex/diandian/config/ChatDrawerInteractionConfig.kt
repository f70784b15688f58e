/*
 * Holds the two drawer threshold ratios read from JSON keys, each defaulting to 0.33.
 */
package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName

data class ChatDrawerInteractionConfig(
    @SerializedName("open_threshold_ratio")
    val openThresholdRatio: Float = 0.33f,
    @SerializedName("close_threshold_ratio")
    val closeThresholdRatio: Float = 0.33f,
)
