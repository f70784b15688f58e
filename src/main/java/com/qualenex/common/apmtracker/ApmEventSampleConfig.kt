/*
 * Per-event sampling entry read from JSON; it defaults to no event name and a rate of 1.0.
 */
package com.qualenex.common.apmtracker

import com.google.gson.annotations.SerializedName

data class ApmEventSampleConfig(
    @SerializedName("eventName")
    val eventName: String = "",
    @SerializedName("sampleRate")
    val sampleRate: Double = 1.0
)
