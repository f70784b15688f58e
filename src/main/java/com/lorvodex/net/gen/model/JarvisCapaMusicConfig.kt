/*
 * Holds four non-null strings with no defaults, mapped to the JSON keys cd_color, singer,
 * performer and cd_icon by a generated adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaMusicConfig(
    @Json(name = "cd_color")
    val cdColor: String,

    @Json(name = "singer")
    val singer: String,

    @Json(name = "performer")
    val performer: String,

    @Json(name = "cd_icon")
    val cdIcon: String
)
