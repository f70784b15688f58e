/*
 * Carries a font style's text_package and md5 JSON values, both optional and null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisFontStyleDto (
  @Json(name = "text_package")
  override val textPackage: kotlin.String? = null,
  @Json(name = "md5")
  override val md5: kotlin.String? = null
): IJarvisFontStyleDto
