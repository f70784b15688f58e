/*
 * Gson target for a guide-words response whose data payload stays an untyped JsonObject.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin emits a no-arg constructor, letting missing keys
 * keep these defaults.
 */
data class DotsGuideWordsV2Response(
    @SerializedName("template_name")
    val templateName: String? = null,
    @SerializedName("data_id")
    val dataId: Long = 0,
    @SerializedName("data")
    val data: JsonObject? = null,
    @SerializedName("debug_info")
    val debugInfo: String? = null,
)
