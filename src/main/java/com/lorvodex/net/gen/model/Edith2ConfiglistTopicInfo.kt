/*
 * Holds one topic entry exchanged as JSON; every property is an optional, mutable string
 * defaulting to null, mapped from the snake_case key named in its @Json annotation.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistTopicInfo(
  @Json(name = "id")
  public var id: String? = null,
  @Json(name = "page_id")
  public var pageId: String? = null,
  @Json(name = "name")
  public var name: String? = null,
  @Json(name = "image")
  public var image: String? = null,
  @Json(name = "link")
  public var link: String? = null,
  @Json(name = "discuss_num")
  public var discussNum: String? = null
)
