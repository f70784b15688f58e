/*
 * Holds the array read from the bannerDtos key. The array and any of its elements may be null, and
 * the array is null when the key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistTemplateBannerRes(
  @Json(name = "bannerDtos")
  public val bannerDtos: Array<Edith2ConfiglistBannerDto?>? = null,
)
