/*
 * Holds only the five recommendation fields that JarvisOnboardingRecommendSocialItem adds to the
 * base user fields.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Because every default is null, the adapter can leave absent keys to this constructor's defaults.
 */
@JsonClass(generateAdapter = true)
data class JarvisOnboardingRecommendSocialItemAllOf(
  @Json(name = "fstatus")
  val fstatus: String? = null,

  @Json(name = "recommend_info")
  val recommendInfo: String? = null,

  @Json(name = "score")
  val score: BigDecimal? = null,

  @Json(name = "recommend_type")
  val recommendType: String? = null,

  @Json(name = "track_id")
  val trackId: String? = null
)
