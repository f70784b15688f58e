/*
 * Wraps a response whose optional asides array holds Edith2ConfiglistAside entries, null when
 * absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistAsidesRes(
  @Json(name = "asides")
  public val asides: Array<Edith2ConfiglistAside>? = null,
)
