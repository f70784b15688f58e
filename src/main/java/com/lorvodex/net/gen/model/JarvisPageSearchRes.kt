/*
 * Holds a search response of five optional arrays, each bound to a snake_case or plain JSON key,
 * and implements IJarvisPageSearchRes.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so any key missing from the JSON leaves that array null.
 */
@JsonClass(generateAdapter = true)
data class JarvisPageSearchRes(
    @Json(name = "locations")
    val locations: Array<JarvisLocationDescInfo>? = null,
    @Json(name = "users")
    val users: Array<JarvisCapaUserInfo>? = null,
    @Json(name = "goods")
    val goods: Array<JarvisCapaGoodInfo>? = null,
    @Json(name = "goods_order")
    val goodsOrder: Array<JarvisCapaGoodInfo>? = null,
    @Json(name = "goods_seller")
    val goodsSeller: Array<JarvisCapaGoodInfo>? = null,
) : IJarvisPageSearchRes
