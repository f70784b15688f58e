/*
 * Pairs a string key with an Edith2MediaResponse value; both fields default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2MediaResponseMap (
  @Json(name = "key")
  public val key: String? = null,
  @Json(name = "value")
  public val value: Edith2MediaResponse? = null,
)
