/*
 * Holds an animation's path string and trigger flag, mapped to the JSON keys "path" and "trigger".
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Animation(
    @Json(name = "path") val path: String = "",
    @Json(name = "trigger") val trigger: Boolean = true
)
