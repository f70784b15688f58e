/*
 * Type and name pair that Gson reads from JSON.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Both fields fall back to empty strings when their keys are absent.
 */
data class DotsGuideWordsV2TemplateName(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("name")
    val name: String = "",
)
