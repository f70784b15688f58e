/*
 * Describes a JSON object as a mutable Kotlin data class, mapping each snake_case key onto a
 * camelCase property through @Json names, with user_id and device_password alongside the same
 * device fields that InlineObject3JsonAdapter handles.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi is asked to create an adapter for this class. Every parameter defaults to null, so a key
 * absent from the JSON leaves its property null; ruleId keeps the same name in JSON and Kotlin.
 */
@JsonClass(generateAdapter = true)
data class InlineObject4(

    @Json(name = "user_id")
    var userId: kotlin.String? = null,

    @Json(name = "device_password")
    var devicePassword: kotlin.String? = null,

    @Json(name = "idfa")
    var idfa: kotlin.String? = null,

    @Json(name = "idfv")
    var idfv: kotlin.String? = null,

    @Json(name = "android_id")
    var androidId: kotlin.String? = null,

    @Json(name = "gaid")
    var gaid: kotlin.String? = null,

    @Json(name = "oaid")
    var oaid: kotlin.String? = null,

    @Json(name = "pasteboard")
    var pasteboard: kotlin.String? = null,

    @Json(name = "category")
    var category: kotlin.String? = null,

    @Json(name = "android_version")
    var androidVersion: kotlin.String? = null,

    @Json(name = "mac")
    var mac: kotlin.String? = null,

    @Json(name = "attribution_id")
    var attributionId: kotlin.String? = null,

    @Json(name = "imei_encrypted")
    var imeiEncrypted: kotlin.String? = null,

    @Json(name = "ruleId")
    var ruleId: kotlin.Int? = null,

    @Json(name = "after_register")
    var afterRegister: kotlin.Boolean? = null,

    @Json(name = "acct_group_id")
    var acctGroupId: kotlin.String? = null,

    @Json(name = "source")
    var source: kotlin.String? = null
)
