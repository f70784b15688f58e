/*
 * Data model for one recommended user item in the onboarding flow, read from and written to JSON
 * with Moshi. It implements IJarvisBaseUserResponse through fifteen overridden user properties. It
 * adds the five recommendation fields that JarvisOnboardingRecommendSocialItemAllOf also declares,
 * from fstatus to track_id.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Every property is nullable and defaults to null, so a JSON object that lacks any key still
 * parses. The annotation makes Moshi use a class-specific adapter instead of reflection. The score
 * property is a BigDecimal, so a decimal value keeps its digits without floating-point rounding.
 */
@JsonClass(generateAdapter = true)
data class JarvisOnboardingRecommendSocialItem(
  @Json(name = "id")
  override val id: String? = null,

  @Json(name = "name")
  override val name: String? = null,

  @Json(name = "desc")
  override val desc: String? = null,

  @Json(name = "image")
  override val image: String? = null,

  @Json(name = "image_size_large")
  override val imageSizeLarge: String? = null,

  @Json(name = "followed")
  override val followed: Boolean? = null,

  @Json(name = "red_official_verified")
  override val redOfficialVerified: Boolean? = null,

  @Json(name = "red_official_verify_type")
  override val redOfficialVerifyType: Int? = null,

  @Json(name = "show_red_official_verify_icon")
  override val showRedOfficialVerifyIcon: Boolean? = null,

  @Json(name = "group_id")
  override val groupId: String? = null,

  @Json(name = "red_id")
  override val redId: String? = null,

  @Json(name = "live")
  override val live: JarvisLiveUserStatusResp? = null,

  @Json(name = "userid")
  override val userid: String? = null,

  @Json(name = "nickname")
  override val nickname: String? = null,

  @Json(name = "images")
  override val images: String? = null,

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
) : IJarvisBaseUserResponse
