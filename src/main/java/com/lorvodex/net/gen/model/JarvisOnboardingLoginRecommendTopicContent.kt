/*
 * Maps a JSON object with eight snake_case keys onto nullable properties that all default to null,
 * with Moshi generating its adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Because tags is an Array, the generated equals and hashCode treat it by reference, not by
 * contents.
 */
@JsonClass(generateAdapter = true)
data class JarvisOnboardingLoginRecommendTopicContent(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "total")
    val total: BigDecimal? = null,
    @Json(name = "ratio")
    val ratio: BigDecimal? = null,
    @Json(name = "select_min")
    val selectMin: BigDecimal? = null,
    @Json(name = "sub_title")
    val subTitle: String? = null,
    @Json(name = "tags")
    val tags: Array<JarvisOnboardingLoginRecommendTopicTag>? = null,
    @Json(name = "flag")
    val flag: Int? = null,
    @Json(name = "style_flag")
    val styleFlag: Int? = null
)
