/*
 * Describes a banner entry decoded by Moshi, whose generated adapter handles it; the numeric
 * fields use BigDecimal so they keep the exact decimal form of the JSON number, and every property
 * defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistBannerDto(
  @Json(name = "bannerId")
  public val bannerId: BigDecimal? = null,
  @Json(name = "type")
  public val type: BigDecimal? = null,
  @Json(name = "title")
  public val title: String? = null,
  @Json(name = "subtitle")
  public val subtitle: String? = null,
  @Json(name = "deepLink")
  public val deepLink: String? = null,
  @Json(name = "weight")
  public val weight: BigDecimal? = null,
  @Json(name = "icon")
  public val icon: String? = null,
)
