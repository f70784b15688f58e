/*
 * Wraps the title_fonts array of a response; @JsonClass asks Moshi to generate its adapter, and
 * the array is null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaGetTitleFontTemplatesResponse(@Json(name = "title_fonts")
  val titleFonts: Array<JarvisCapaMediaTitleFontDto>? = null) {
}
