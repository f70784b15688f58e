/*
 * Pairs an optional filter with an optional special effect, both read from JSON keys and
 * defaulting to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaOneKeyStyleResourceDto(
  @Json(name = "filter")
  val filter: JarvisCapaFilterDTO? = null,
  @Json(name = "special_effect")
  val specialEffect: JarvisCapaSpecialEffectDto? = null
)
