/*
 * Holds a required string key and int value, read and written as JSON "key" and "value".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class InlineObject11(

  @Json(name = "key")
  val key: String,
  @Json(name = "value")
  val value: Int
)
