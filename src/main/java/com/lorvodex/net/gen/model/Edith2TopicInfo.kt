/*
 * Describes a topic with four optional string fields, each bound to the JSON key of the same name
 * and left null when that key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2TopicInfo(
  @Json(name = "id")
  var id: String? = null,
  /**
   * 跳转链接
   */
  @Json(name = "link")
  var link: String? = null,
  /**
   * 话题名称
   */
  @Json(name = "name")
  var name: String? = null,
  /**
   * 页面id
   */
  @Json(name = "pageId")
  var pageId: String? = null
) : IEdith2TopicInfo
