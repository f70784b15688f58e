/*
 * Data model holding two optional strings, url and image, read from same-named JSON keys; both
 * default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaVideoInfoConfig(
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "image")
    val image: String? = null
)
