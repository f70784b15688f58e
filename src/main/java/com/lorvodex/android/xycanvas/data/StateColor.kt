/*
 * Holds background and text colors as strings, each with a dark variant, under snake_case JSON
 * keys. A key missing from the JSON keeps the empty-string default.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StateColor(
        @Json(name = "background_color")
        var backgroundColor: String = "",
        @Json(name = "background_color_dark")
        var backgroundColorDark: String = "",
        @Json(name = "text_color")
        var textColor: String = "",
        @Json(name = "text_color_dark")
        var textColorDark: String = ""
)
