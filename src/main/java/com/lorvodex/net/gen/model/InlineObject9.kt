/*
 * Holds one JSON request body as a data class whose 19 properties are all nullable, mutable and
 * null by default. Each @Json annotation gives the wire name that Moshi reads and writes for that
 * property.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter asks Moshi to create an adapter for this class. Because every parameter has a
 * default, any key can be missing from the input. Most wire names are snake_case forms of the
 * Kotlin names, but "ruleId" is kept in camelCase.
 */
@JsonClass(generateAdapter = true)
data class InlineObject9(

        @Json(name = "mobile_token")var mobileToken: String? = null,

        @Json(name = "zone")var zone: String? = null,

        @Json(name = "phone")var phone: String? = null,

        @Json(name = "idfa")var idfa: String? = null,

        @Json(name = "idfv")var idfv: String? = null,

        @Json(name = "android_id")var androidId: String? = null,

        @Json(name = "channel")var channel: String? = null,

        @Json(name = "gaid")var gaid: String? = null,

        @Json(name = "oaid")var oaid: String? = null,

        @Json(name = "pasteboard")var pasteboard: String? = null,

        @Json(name = "category")var category: String? = null,

        @Json(name = "android_version")var androidVersion: String? = null,

        @Json(name = "mac")var mac: String? = null,

        @Json(name = "attribution_id")var attributionId: String? = null,

        @Json(name = "imei_encrypted")var imeiEncrypted: String? = null,

        @Json(name = "ruleId")var ruleId: Int? = null,

        @Json(name = "after_register")var afterRegister: Boolean? = null,

        @Json(name = "acct_group_id")var acctGroupId: String? = null,

        @Json(name = "source")var source: String? = null
)
