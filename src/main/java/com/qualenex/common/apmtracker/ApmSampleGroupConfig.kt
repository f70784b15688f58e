/*
 * One sampling rate shared by the listed event names, parsed from JSON config; the rate defaults
 * to fully sampled.
 */
package com.qualenex.common.apmtracker

import com.google.gson.annotations.SerializedName

data class ApmSampleGroupConfig(
    @SerializedName("groupName") val groupName: String = "",
    @SerializedName("sampleRate") val sampleRate: Double = 1.0,
    @SerializedName("eventNames") val eventNames: List<String> = emptyList()
)
