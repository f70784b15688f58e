package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Platform AB.
 * @property value A/B的value
 */

@JsonClass(generateAdapter = true)
data class SyscorePlatformFeatureFlagExpIntValue (

    @Json(name = "exp")
    val exp: kotlin.String? = null,

    /* A/B的value
     */
    @Json(name = "value")
    val value: kotlin.Int? = null

)
