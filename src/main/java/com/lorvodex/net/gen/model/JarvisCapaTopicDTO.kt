/*
 * Holds a topic's id, name, link and page id, all optional strings that default to null when
 * missing from JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaTopicDTO(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "page_id")
    val pageId: String? = null,
)
