/*
 * Gson model of two optional counts read from experience_count and marketing_filtered_count. Keys
 * that are absent stay null.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DotsAdaptiveThinkingSearchStatsData(
    @SerializedName("experience_count")
    val experienceCount: Long? = null,
    @SerializedName("marketing_filtered_count")
    val marketingFilteredCount: Long? = null
)
