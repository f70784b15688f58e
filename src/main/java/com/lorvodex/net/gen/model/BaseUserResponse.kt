package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 基础用户字段
 */
@JsonClass(generateAdapter = true)
public data class BaseUserResponse(
  @Json(name = "id")
  public override val `id`: String? = null,
  @Json(name = "name")
  public override val name: String? = null,
  @Json(name = "desc")
  public override val desc: String? = null,
  @Json(name = "image")
  public override val image: String? = null,
  @Json(name = "image_size_large")
  public override val imageSizeLarge: String? = null,
  @Json(name = "followed")
  public override val followed: Boolean? = null,
  @Json(name = "red_official_verified")
  public override val redOfficialVerified: Boolean? = null,
  @Json(name = "red_official_verify_type")
  public override val redOfficialVerifyType: Int? = null,
  @Json(name = "show_red_official_verify_icon")
  public override val showRedOfficialVerifyIcon: Boolean? = null,
  @Json(name = "group_id")
  public override val groupId: String? = null,
  @Json(name = "red_id")
  public override val redId: String? = null,
  @Json(name = "userid")
  public override val userid: String? = null,
  @Json(name = "nickname")
  public override val nickname: String? = null,
  @Json(name = "images")
  public override val images: String? = null,
) : IBaseUserResponse
