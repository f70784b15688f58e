package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Every field is nullable with a null default, so any key missing from the JSON reads as null.
 * Coordinates and poiType use BigDecimal, which keeps the JSON number's digits exactly rather than
 * rounding through a double.
 */
@JsonClass(generateAdapter = true)
/**
 * 地点信息
 *
 * @param locationId 地点ID
 * @param id POI的ID
 * @param type POI的类型
 * @param name POI名称
 * @param subtitle 副标题
 * @param image 图片
 * @param link 跳转链接
 * @param followed 是否已经关注
 * @param latitude 纬度
 * @param longitude 经度
 * @param poiType POI类型
 * @param canScore 可否打分
 * @param topic 话题信息
 * @param uiType 地点的样式展示
 */
public data class JarvisLocationDescInfo(
  @Json(name = "location_id")
  public var locationId: String? = null,
  @Json(name = "id")
  public var id: String? = null,
  @Json(name = "type")
  public var type: String? = null,
  @Json(name = "name")
  public var name: String? = null,
  @Json(name = "subtitle")
  public var subtitle: String? = null,
  @Json(name = "image")
  public var image: String? = null,
  @Json(name = "link")
  public var link: String? = null,
  @Json(name = "followed")
  public var followed: Boolean? = null,
  @Json(name = "latitude")
  public var latitude: BigDecimal? = null,
  @Json(name = "longitude")
  public var longitude: BigDecimal? = null,
  @Json(name = "poi_type")
  public var poiType: BigDecimal? = null,
  @Json(name = "can_score")
  public var canScore: Boolean? = null,
  @Json(name = "topic")
  public var topic: JarvisTopicInfo? = null,
  @Json(name = "ui_type")
  public var uiType: String? = null,
) : IJarvisLocationDescInfo
