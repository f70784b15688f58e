/*
 * Holds one special effect as read from JSON by Moshi. Each @Json name maps a snake_case key onto
 * a property of IEdith2SpecialEffect. Every property is nullable and defaults to null, so a key
 * missing from the JSON simply leaves its property null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter asks Moshi codegen to produce an adapter for this class. That adapter can leave
 * any absent field to the null default declared here.
 */
@JsonClass(generateAdapter = true)
data class Edith2SpecialEffect(
  @Json(name = "id")
  override val id: Int? = null,
  @Json(name = "name")
  override val name: String? = null,
  @Json(name = "weight")
  override val weight: Int? = null,
  @Json(name = "icon_url")
  override val iconUrl: String? = null,
  @Json(name = "resource_url")
  override val resourceUrl: String? = null,
  @Json(name = "resource_md5")
  override val resourceMd5: String? = null,
  @Json(name = "topics")
  override val topics: Array<Edith2TopicInfo>? = null,
  @Json(name = "default_show_time")
  override val defaultShowTime: Double? = null,
  @Json(name = "range_type")
  override val rangeType: Int? = null,
  @Json(name = "ability_type")
  override val abilityType: Int? = null,
  @Json(name = "is_text")
  override val isText: Boolean? = null,
  @Json(name = "use_common_cv_interface")
  override val useCommonCvInterface: Boolean? = null,
  @Json(name = "all_image_range")
  override val allImageRange: Boolean? = null,
  @Json(name = "depend_local_ai")
  override val dependLocalAi: Boolean? = null,
  @Json(name = "adjust_params")
  override val adjustParams: Array<Edith2SPECIALADJUSTPARAM>? = null,
) : IEdith2SpecialEffect
