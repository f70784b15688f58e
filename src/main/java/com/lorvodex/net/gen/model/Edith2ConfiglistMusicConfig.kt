/*
 * Music settings model with four required strings: CD colour, singer, performer and CD icon, none
 * of them defaulted or nullable.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistMusicConfig(
    @Json(name = "cd_color") val cdColor: String,
    @Json(name = "singer") val singer: String,
    @Json(name = "performer") val performer: String,
    @Json(name = "cd_icon") val cdIcon: String
)
