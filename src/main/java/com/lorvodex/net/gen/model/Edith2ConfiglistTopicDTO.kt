package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *
 * @param id 话题id
 * @param link 话题link
 * @param name 话题name
 * @param pageId 话题pageId
 */
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTopicDTO(
    /* 话题id */
    @Json(name = "id") val id: String? = null,
    /* 话题link */
    @Json(name = "link") val link: String? = null,
    /* 话题name */
    @Json(name = "name") val name: String? = null,
    /* 话题pageId */
    @Json(name = "page_id") val pageId: String? = null
)
