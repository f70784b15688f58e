/*
 * Models a location entry read from JSON in which only poi_type is required. Every other key may
 * be absent and then defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Because poiType has no default, the generated adapter rejects JSON that lacks poi_type. The null
 * defaults let the other ten keys be omitted.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaLocationInfo(
    /* poi_type */
    @Json(name = "poi_type") val poiType: BigDecimal,
    @Json(name = "type") val type: String? = null,
    /* 地址id */
    @Json(name = "location_id") val locationId: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "image") val image: String? = null,
    /* 地址名称 */
    @Json(name = "name") val name: String? = null,
    /* 二级标题 */
    @Json(name = "subtitle") val subtitle: String? = null,
    /* 纬度 */
    @Json(name = "latitude") val latitude: BigDecimal? = null,
    /* 经度 */
    @Json(name = "longitude") val longitude: BigDecimal? = null,
    @Json(name = "ui_type") val uiType: String? = null
)
