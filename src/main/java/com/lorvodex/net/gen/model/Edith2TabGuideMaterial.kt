/*
 * Guide material made of five optional strings, read from snake_case JSON keys. Being a data
 * class, it compares, hashes and copies by these values.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TabGuideMaterial(
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "sub_title")
    val subTitle: String? = null,
    @Json(name = "text")
    val text: String? = null,
    @Json(name = "icon")
    val icon: String? = null
) : IEdith2TabGuideMaterial
