/*
 * Holds one adjustable parameter read from JSON: an English-keyed and a cn-keyed name plus
 * default, min and max values, each null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaSpecialAdjustParamDto(
  @Json(name = "en_name")
  val enName: String? = null,
  @Json(name = "cn_name")
  val cnName: String? = null,
  @Json(name = "default_value")
  val defaultValue: Double? = null,
  @Json(name = "min_value")
  val minValue: Double? = null,
  @Json(name = "max_value")
  val maxValue: Double? = null
)
