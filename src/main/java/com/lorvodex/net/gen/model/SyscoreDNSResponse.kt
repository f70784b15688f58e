/*
 * Response model with required string arrays china and out and optional strings chost and ohost,
 * both null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SyscoreDNSResponse(
  @Json(name = "china")
  public val china: Array<String>,
  @Json(name = "out")
  public val out: Array<String>,
  @Json(name = "chost")
  public val chost: String? = null,
  @Json(name = "ohost")
  public val ohost: String? = null,
)
