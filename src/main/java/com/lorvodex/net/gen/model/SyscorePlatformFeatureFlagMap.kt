/*
 * Holds two optional maps from string keys to SyscorePlatformFeatureFlagExpIntValue entries, one
 * read from the JSON key "ios" and one from "android".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyscorePlatformFeatureFlagMap (

    @Json(name = "ios")
    val ios: kotlin.collections.Map<kotlin.String, com.lorvodex.net.gen.model.SyscorePlatformFeatureFlagExpIntValue>? = null,

    @Json(name = "android")
    val android: kotlin.collections.Map<kotlin.String, com.lorvodex.net.gen.model.SyscorePlatformFeatureFlagExpIntValue>? = null

)
