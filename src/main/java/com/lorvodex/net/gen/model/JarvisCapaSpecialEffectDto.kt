/*
 * Describes one special effect read from JSON, with identity, weight, icon and resource fields,
 * start and end times, and nested topic and adjust-parameter arrays; every property is null when
 * its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because topics and adjustParams are arrays, the generated equals and hashCode compare them by
 * reference, not by content.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaSpecialEffectDto(
  @Json(name = "id")
  val id: Int? = null,
  @Json(name = "name")
  val name: String? = null,
  @Json(name = "weight")
  val weight: Int? = null,
  @Json(name = "icon_url")
  val iconUrl: String? = null,
  @Json(name = "resource_url")
  val resourceUrl: String? = null,
  @Json(name = "resource_md5")
  val resourceMd5: String? = null,
  @Json(name = "start_time")
  val startTime: Int? = null,
  @Json(name = "end_time")
  val endTime: Int? = null,
  @Json(name = "split_joint")
  val splitJoint: Boolean? = null,
  @Json(name = "topics")
  val topics: Array<JarvisTopicInfo>? = null,
  @Json(name = "default_show_time")
  val defaultShowTime: Double? = null,
  @Json(name = "adjust_params")
  val adjustParams: Array<JarvisCapaSpecialAdjustParamDto>? = null
)
