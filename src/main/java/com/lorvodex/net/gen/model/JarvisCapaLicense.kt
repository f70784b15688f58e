/*
 * Holds a download url and its md5 string, both required from JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaLicense(
    @Json(name = "url") val url: String,
    @Json(name = "md5") val md5: String
)
