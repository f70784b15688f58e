/*
 * Carries optional capability flags, a long-video length and a list of advanced options. Every
 * field defaults to null, so a missing JSON name stays distinct from an explicit false.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class JarvisCapaExtraAuthority(
  @Json(name = "allow_long_video")
  public val allowLongVideo: Boolean? = null,
  @Json(name = "has_advanced")
  public val hasAdvanced: Boolean? = null,
  @Json(name = "has_collection")
  public val hasCollection: Boolean? = null,
  @Json(name = "has_image_collection")
  public val hasImageCollection: Boolean? = null,
  @Json(name = "has_video_advanced")
  public val hasVideoAdvanced: Boolean? = null,
  @Json(name = "upload_cover")
  public val uploadCover: Boolean? = null,
  @Json(name = "long_video_seconds")
  public val longVideoSeconds: BigDecimal? = null,
  @Json(name = "chapter")
  public val chapter: Boolean? = null,
  @Json(name = "advanced_options")
  public val advancedOptions: Array<String>? = null,
)
