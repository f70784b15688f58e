/*
 * Fallback icon URL and text, mapped from snake_case JSON keys by Gson.
 */
package com.qualenex.lib_dynamic_card.spec

import com.google.gson.annotations.SerializedName

/**
 * The text default of "" applies only when Kotlin code calls the constructor.
 */
data class FallbackSpec(
    @SerializedName("icon_url") val iconUrl: String?,
    @SerializedName("text") val text: String="",
)
