/*
 * Maps a JSON image template object onto typed properties, with each property tied to its
 * snake_case key by @Json. It includes nested user info objects, arrays of nested types, and
 * numbers held as BigDecimal, which keeps decimal values without precision loss. Every property is
 * nullable and defaults to null, so a payload missing any key still parses.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * generateAdapter = true tells Moshi's code generator to produce a JsonAdapter for this class
 * instead of using reflection.
 */
@JsonClass(generateAdapter = true)
data class Edith2ImageTemplateInfo(
    @Json(name = "id")
    val id: BigDecimal? = null,
    @Json(name = "cn_name")
    val cnName: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "first_image_demo")
    val firstImageDemo: String? = null,
    @Json(name = "first_origin_image")
    val firstOriginImage: String? = null,
    @Json(name = "first_image_user")
    val firstImageUser: Edith2ConfiglistUserInfo? = null,
    @Json(name = "creator_user")
    val creatorUser: Edith2ConfiglistUserInfo? = null,
    @Json(name = "source_url")
    val sourceUrl: String? = null,
    @Json(name = "source_md5")
    val sourceMd5: String? = null,
    @Json(name = "use_count_desc")
    val useCountDesc: String? = null,
    @Json(name = "banner_cover")
    val bannerCover: String? = null,
    @Json(name = "background_color")
    val backgroundColor: String? = null,
    @Json(name = "sideslip_images")
    val sideslipImages: Array<Edith2ImageTemplateSlieSlipImage>? = null,
    @Json(name = "slot_nums")
    val slotNums: BigDecimal? = null,
    @Json(name = "image_scale")
    val imageScale: String? = null,
    @Json(name = "topics")
    val topics: Array<Edith2ConfiglistTopics>? = null,
    @Json(name = "dynamic_filter_id")
    val dynamicFilterId: String? = null,
    @Json(name = "image_slots")
    val imageSlots: Array<Edith2ImageSlot>? = null,
    @Json(name = "tag_name")
    val tagName: String? = null
) : IEdith2ImageTemplateInfo
