package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
* ReviewTabs 审查tab集合
*
* @param reviewTabs 审查tab列表
*/

@JsonClass(generateAdapter = true)
data class JarvisReviewTabs (
    @Json(name = "review_tabs")
    @get:Json(name = "review_tabs") var reviewTabs: Array<JarvisReviewTab>? = null
): IJarvisReviewTabs
