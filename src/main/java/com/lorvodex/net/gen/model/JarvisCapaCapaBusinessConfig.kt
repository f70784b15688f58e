/*
 * Holds optional business settings, where every property is nullable and defaults to null, so any
 * key absent from the JSON simply stays null. The @Json names map the snake_case keys to these
 * properties, and nested objects and arrays use their own types.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated equals and hashCode compare the Array properties by reference, so two instances
 * with equal array contents can still be unequal.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaCapaBusinessConfig(
  @Json(name = "is_birthday")
  val isBirthday: Boolean? = null,
  @Json(name = "is_enterprise")
  val isEnterprise: Boolean? = null,
  @Json(name = "is_idea_creator")
  val isIdeaCreator: Boolean? = null,
  @Json(name = "idea_creator_types")
  val ideaCreatorTypes: Array<Int>? = null,
  @Json(name = "show_image_template")
  val showImageTemplate: Boolean? = null,
  @Json(name = "default_show_type")
  val defaultShowType: Int? = null,
  @Json(name = "alert")
  val alert: Array<JarvisCapaAlertConfig>? = null,
  @Json(name = "resource_version")
  val resourceVersion: JarvisCapaCommonResourceVersionConfig? = null,
  @Json(name = "live_tab_config")
  val liveTabConfig: JarvisCapaCapaBusinessConfigLiveTabConfig? = null,
  @Json(name = "entrance_goods_note_type")
  val entranceGoodsNoteType: Int? = null,
  @Json(name = "goods_types")
  val goodsTypes: Array<String>? = null,
  @Json(name = "shop_guide_config")
  val shopGuideConfig: JarvisCapaCapaBusinessConfigShopGuideConfig? = null,
  @Json(name = "show_mention_goods")
  val showMentionGoods: Boolean? = null,
  @Json(name = "show_video_template")
  val showVideoTemplate: Boolean? = null,
  @Json(name = "template_creator_apply_url")
  val templateCreatorApplyUrl: String? = null
)
