/*
 * Holds a topic's id, link, name and page id as optional strings defaulting to null, mapped to
 * snake_case JSON keys.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistTopics(
  @Json(name = "id")
  public var id: String? = null,
  @Json(name = "link")
  public var link: String? = null,
  @Json(name = "name")
  public var name: String? = null,
  @Json(name = "page_id")
  public var pageId: String? = null
)
