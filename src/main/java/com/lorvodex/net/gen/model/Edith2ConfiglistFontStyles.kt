/*
 * Holds two optional JSON strings, text_package and md5, each null when missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistFontStyles(
  @Json(name = "text_package") val textPackage: String? = null,
  @Json(name = "md5") val md5: String? = null
)
