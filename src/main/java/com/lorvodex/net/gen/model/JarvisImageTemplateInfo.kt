/*
 * Holds one image template decoded from JSON, with each snake_case key mapped to a nullable
 * property that defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Because sideslipImages is an Array, the data-class equals and hashCode compare it by reference,
 * not by content.
 */
@JsonClass(generateAdapter = true)
data class JarvisImageTemplateInfo(@Json(name = "id") val id: BigDecimal? = null,
    @Json(name = "cn_name") val cnName: String? = null,
    @Json(name = "introduction") val introduction: String? = null,
    @Json(name = "first_image_demo") val firstImageDemo: String? = null,
    @Json(name = "first_origin_image") val firstOriginImage: String? = null,
    @Json(name = "first_image_user") val firstImageUser: Jarvisuser? = null,
    @Json(name = "source_url") val sourceUrl: String? = null,
    @Json(name = "source_md5") val sourceMd5: String? = null,
    @Json(name = "banner_cover") val bannerCover: String? = null,
    @Json(name = "backgroud_color") val backgroudColor: String? = null,
    @Json(name = "sideslip_images") val sideslipImages: Array<JarvisImageTemplateSlieSlipImage>? = null) : IJarvisImageTemplateInfo
