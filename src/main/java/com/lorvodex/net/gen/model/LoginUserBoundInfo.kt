/*
 * Holds a user record parsed from JSON, combining base profile fields with account-binding details
 * such as phone, zone and per-platform account fields. Each @Json name maps one snake_case key to
 * its property. The override properties satisfy IBaseUserResponse, so this object can be passed
 * wherever that interface is expected.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generation builds this class's adapter at compile time. Every parameter is nullable
 * and defaults to null, so an absent key and an explicit JSON null both leave the property null,
 * and a partial response still parses.
 */
@JsonClass(generateAdapter = true)
data class LoginUserBoundInfo(
  @Json(name = "ndiscovery")
  val ndiscovery: Int? = null,
  @Json(name = "register_channel")
  val registerChannel: String? = null,
  @Json(name = "is_redclub")
  val isRedclub: Boolean? = null,
  @Json(name = "create_time")
  val createTime: String? = null,
  @Json(name = "phone")
  val phone: String? = null,
  @Json(name = "zone")
  val zone: String? = null,
  @Json(name = "weibo")
  val weibo: String? = null,
  @Json(name = "qq")
  val qq: String? = null,
  @Json(name = "weixin")
  val weixin: String? = null,
  @Json(name = "facebook")
  val facebook: String? = null,
  @Json(name = "huawei")
  val huawei: String? = null,
  @Json(name = "apple")
  val apple: String? = null,
  @Json(name = "is_bound")
  val isBound: Boolean? = null,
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
  @Json(name = "userid")
  override val userid: String? = null,
  @Json(name = "nickname")
  override val nickname: String? = null,
  @Json(name = "images")
  override val images: String? = null,
) : IBaseUserResponse
