/*
 * Moshi-mapped JSON model with five optional fields; each one defaults to null when its key is
 * missing from the input.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaFragments(
    @Json(name="duration")
    val duration: Double? = null,
    @Json(name="scale")
    val scale: String? = null,
    @Json(name="tip_msg")
    val tipMsg: String? = null,
    @Json(name="meta_height")
    val metaHeight: Int? = null,
    @Json(name="meta_width")
    val metaWidth: Int? = null
)
