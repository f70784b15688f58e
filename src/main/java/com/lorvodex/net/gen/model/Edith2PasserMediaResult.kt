/*
 * Holds an optional key string paired with an optional Edith2PasserMediaValue, both defaulting to
 * null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2PasserMediaResult(
  @param:Json(name = "key") public val key: String? = null,
  @param:Json(name = "value") public val `value`: Edith2PasserMediaValue? = null,
)
