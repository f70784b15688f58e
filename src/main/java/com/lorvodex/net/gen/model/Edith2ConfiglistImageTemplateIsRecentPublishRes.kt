/*
 * Response model holding one optional flag, recent_published, which is null when the key is
 * absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistImageTemplateIsRecentPublishRes(
        @Json(name = "recent_published") val recentPublished: Boolean? = null
)
