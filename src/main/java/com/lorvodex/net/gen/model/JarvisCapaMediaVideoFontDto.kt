/*
 * Describes a video font entry whose six JSON fields are all optional and default to null when
 * absent; the numeric id and type are kept as BigDecimal.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class JarvisCapaMediaVideoFontDto(
  @Json(name = "id")
  public val id: BigDecimal? = null,
  @Json(name = "url")
  public val url: String? = null,
  @Json(name = "icon")
  public val icon: String? = null,
  @Json(name = "md5")
  public val md5: String? = null,
  @Json(name = "type")
  public val type: BigDecimal? = null,
  @Json(name = "topics")
  public val topics: Array<JarvisCapaTopicDTO>? = null,
)
