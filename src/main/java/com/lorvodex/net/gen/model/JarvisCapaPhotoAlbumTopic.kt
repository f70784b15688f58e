/*
 * Holds an album topic's id, link, name and page id from JSON, each null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaPhotoAlbumTopic(
  @Json(name = "id") val id: String? = null,
  @Json(name = "link") val link: String? = null,
  @Json(name = "name") val name: String? = null,
  @Json(name = "page_id") val pageId: String? = null
)
