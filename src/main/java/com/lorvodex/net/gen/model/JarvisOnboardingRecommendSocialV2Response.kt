/*
 * Holds an optional title, subtitle and array of recommended items, each defaulting to null when
 * absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisOnboardingRecommendSocialV2Response(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "subtitle")
    val subtitle: String? = null,
    @Json(name = "items")
    val items: Array<JarvisOnboardingRecommendSocialItem>? = null
)
