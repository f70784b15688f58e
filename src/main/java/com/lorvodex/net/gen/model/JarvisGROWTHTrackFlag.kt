/*
 * Holds one nullable string, defaulting to null, under the JSON key "flag".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class JarvisGROWTHTrackFlag(
  /**
   * 打点标志
   */
  @Json(name = "flag")
  public val flag: String? = null,
)
