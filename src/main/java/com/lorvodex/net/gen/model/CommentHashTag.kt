/*
 * Holds a comment hashtag as six optional strings, each null by default and mapped by @Json to its
 * snake_case key for Moshi.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentHashTag(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "goods_id")
    val goodsId: String? = null,
    @Json(name = "goods_type")
    val goodsType: String? = null
)
