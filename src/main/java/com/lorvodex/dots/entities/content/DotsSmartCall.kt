/*
 * Gson-mapped envelope pairing version and kind strings with an optional payload.
 */
package com.lorvodex.dots.entities.content

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DotsSmartCall(
    @SerializedName("smart_version") val smartVersion: String = "",
    @SerializedName("kind") val kind: String = "",
    @SerializedName("data") val data: DotsSmartCallData? = null
)
