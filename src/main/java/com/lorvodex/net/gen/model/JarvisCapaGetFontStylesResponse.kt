/*
 * Wraps the font_styles array of a response, which defaults to null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaGetFontStylesResponse(@Json(name = "font_styles")
  val fontStyles: Array<JarvisCapaMediaVideoFontDto>? = null) {
}
