/*
 * Describes a push payload with an optional title, message and nested extras object, each null
 * when absent from JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisGROWTHJpush (
  @Json(name = "title")
  val title: kotlin.String? = null,
  @Json(name = "message")
  val message: kotlin.String? = null,
  @Json(name = "extras")
  val extras: JarvisGROWTHJpushExtras? = null
)
