/*
 * Sampling settings read from JSON: a master switch, a fallback rate, and lists of group and
 * per-event entries, each with a default when the key is absent.
 */
package com.qualenex.common.apmtracker

import com.google.gson.annotations.SerializedName

data class ApmSampleConfig(
    @SerializedName("enabled")
    val enabled: Boolean = true,
    @SerializedName("defaultSampleRate")
    val defaultSampleRate: Double = DEFAULT_SAMPLE_RATE,
    @SerializedName("groups")
    val groups: List<ApmSampleGroupConfig> = emptyList(),
    @SerializedName("events")
    val events: List<ApmEventSampleConfig> = emptyList()
) {
    companion object {
        const val DEFAULT_SAMPLE_RATE = 1.0
    }
}
