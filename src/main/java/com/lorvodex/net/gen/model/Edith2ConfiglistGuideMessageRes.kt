/*
 * Response model with two optional strings, guide_message and template_recommend_message; either
 * stays null when missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistGuideMessageRes(
        @Json(name = "guide_message") val guideMessage: String? = null,
        @Json(name = "template_recommend_message") val templateRecommendMessage: String? = null
)
