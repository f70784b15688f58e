/*
 * Declares a request body of eighteen nullable fields that all default to null, each mapped to its
 * JSON key by @Json. Like the keys handled by the InlineObject2 adapter, it carries device and
 * attribution identifiers, but it adds mobile_token, zone and phone and has no token or gw_auth.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi's code generation builds an adapter for this class. Because
 * every property has a default, an absent key leaves its field null.
 */
@JsonClass(generateAdapter = true)
data class InlineObject3(
  @Json(name = "mobile_token")
  val mobileToken: String? = null,
  @Json(name = "zone")
  val zone: String? = null,
  @Json(name = "phone")
  val phone: String? = null,
  @Json(name = "idfa")
  val idfa: String? = null,
  @Json(name = "idfv")
  val idfv: String? = null,
  @Json(name = "android_id")
  val androidId: String? = null,
  @Json(name = "gaid")
  val gaid: String? = null,
  @Json(name = "oaid")
  val oaid: String? = null,
  @Json(name = "pasteboard")
  val pasteboard: String? = null,
  @Json(name = "category")
  val category: String? = null,
  @Json(name = "android_version")
  val androidVersion: String? = null,
  @Json(name = "mac")
  val mac: String? = null,
  @Json(name = "attribution_id")
  val attributionId: String? = null,
  @Json(name = "imei_encrypted")
  val imeiEncrypted: String? = null,
  @Json(name = "ruleId")
  val ruleId: Int? = null,
  @Json(name = "after_register")
  val afterRegister: Boolean? = null,
  @Json(name = "acct_group_id")
  val acctGroupId: String? = null,
  @Json(name = "source")
  val source: String? = null
)
