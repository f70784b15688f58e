/*
 * Carries two optional millisecond settings that Gson maps to snake_case JSON keys; each defaults
 * to null.
 */
package com.lorvodex.skynet.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
data class ApiPathOverrideConfig(
        @SerializedName("composite_delay_ms") var compositeDelayMs: Long? = null,
        @SerializedName("fast_timeout_ms") var fastTimeoutMs: Int? = null
)
