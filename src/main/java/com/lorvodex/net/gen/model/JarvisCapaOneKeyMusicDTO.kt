/*
 * Holds one music entry whose JSON keys, such as start_time and is_highlight, map to camelCase
 * properties; all nine are nullable with a null default, so any key may be missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaOneKeyMusicDTO(
  @Json(name = "id")
  val id: String? = null,
  @Json(name = "url")
  val url: String? = null,
  @Json(name = "md5")
  val md5: String? = null,
  @Json(name = "name")
  val name: String? = null,
  @Json(name = "start_time")
  val startTime: Int? = null,
  @Json(name = "end_time")
  val endTime: Int? = null,
  @Json(name = "duration")
  val duration: Int? = null,
  @Json(name = "img")
  val img: String? = null,
  @Json(name = "is_highlight")
  val isHighlight: Boolean? = null
)
