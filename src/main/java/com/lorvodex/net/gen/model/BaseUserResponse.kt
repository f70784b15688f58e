package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 基础用户字段
 */
@JsonClass(generateAdapter = true)
public data class BaseUserResponse(
  @Json(name = "id")
  public val `id`: String? = null,
  @Json(name = "name")
  public val name: String? = null,
  @Json(name = "desc")
  public val desc: String? = null,
  @Json(name = "image")
  public val image: String? = null,
  @Json(name = "image_size_large")
  public val imageSizeLarge: String? = null,
  @Json(name = "followed")
  public val followed: Boolean? = null,
  @Json(name = "red_official_verified")
  public val redOfficialVerified: Boolean? = null,
  @Json(name = "red_official_verify_type")
  public val redOfficialVerifyType: Int? = null,
  @Json(name = "show_red_official_verify_icon")
  public val showRedOfficialVerifyIcon: Boolean? = null,
  @Json(name = "group_id")
  public val groupId: String? = null,
  @Json(name = "red_id")
  public val redId: String? = null,
  @Json(name = "userid")
  public val userid: String? = null,
  @Json(name = "nickname")
  public val nickname: String? = null,
  @Json(name = "images")
  public val images: String? = null,
) : IBaseUserResponse
