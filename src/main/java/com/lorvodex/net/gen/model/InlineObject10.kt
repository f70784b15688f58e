/*
 * Defines an immutable model of a JSON object with 21 fields, which Moshi reads and writes through
 * the generated adapter; each @Json annotation maps a Kotlin name to its JSON key, and those keys
 * mix snake_case with camelCase (ruleId).
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only token, opToken and operator have no default, so the adapter must find all three; the other
 * 18 default to null, and the adapter's bit mask relies on those defaults whenever a key is
 * absent.
 */
@JsonClass(generateAdapter = true)
data class InlineObject10(
    @Json(name = "token")
    val token: String,
    @Json(name = "op_token")
    val opToken: String,
    @Json(name = "operator")
    val operator: String,
    @Json(name = "phone_operator")
    val phoneOperator: String? = null,
    @Json(name = "md5")
    val md5: String? = null,
    @Json(name = "idfa")
    val idfa: String? = null,
    @Json(name = "idfv")
    val idfv: String? = null,
    @Json(name = "android_id")
    val androidId: String? = null,
    @Json(name = "channel")
    val channel: String? = null,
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
