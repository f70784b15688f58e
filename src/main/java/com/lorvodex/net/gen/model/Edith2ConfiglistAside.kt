/*
 * Holds one aside entry as Moshi decodes it: four optional text values and an optional topics
 * array, each defaulting to null when its JSON key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistAside(
  @Json(name = "speaker")
  public val speaker: String? = null,
  @Json(name = "profile")
  public val profile: String? = null,
  @Json(name = "frontend")
  public val frontend: String? = null,
  @Json(name = "backend")
  public val backend: String? = null,
  @Json(name = "topics")
  public val topics: Array<Edith2ConfiglistTopicInfo>? = null,
)
