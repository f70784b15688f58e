/*
 * Holds user profile fields read from JSON, mapping snake_case keys to camelCase properties; every
 * field is nullable and defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * fans, likes, ndiscovery and red_official_verify_type are BigDecimal, which Moshi's built-in
 * adapters do not handle, so the Moshi instance that builds this class's adapter needs a
 * BigDecimal adapter added.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaUserInfo (

    @Json(name = "desc")
        val desc: kotlin.String? = null,

    @Json(name = "nickname")
        val nickname: kotlin.String? = null,

    @Json(name = "images")
        val images: kotlin.String? = null,

    @Json(name = "rid")
        val rid: kotlin.String? = null,

    @Json(name = "fans")
        val fans: java.math.BigDecimal? = null,

    @Json(name = "likes")
        val likes: java.math.BigDecimal? = null,

    @Json(name = "ndiscovery")
        val ndiscovery: java.math.BigDecimal? = null,

    @Json(name = "red_official_verified")
        val redOfficialVerified: kotlin.Boolean? = null,

    @Json(name = "red_official_verify_type")
        val redOfficialVerifyType: java.math.BigDecimal? = null,

    @Json(name = "show_red_official_verify_icon")
        val showRedOfficialVerifyIcon: kotlin.Boolean? = null,

    @Json(name = "userid")
        val userid: kotlin.String? = null,

    @Json(name = "type")
        val type: kotlin.String? = null,

    @Json(name = "ui_type")
        val uiType: kotlin.String? = null

)
