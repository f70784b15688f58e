package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
* ReviewTab 定义审查Tab下提示信息等
*
* @param imageTemplateInfo 图片模板信息
* @param reviewId 审查单据id
* @param tempalteType 模板类型
* @param photoAlbumId 相册id
* @param imageAlbumId 图片专辑id
* @param reviewStatus 单据审查状态
* @param message 若有，Tips提示信息
* @param iconUrl 图标地址
* @param title 标题
* @param isAck 是否确认过
*/

@JsonClass(generateAdapter = true)
data class JarvisReviewTab (
    @Json(name = "photo_album")
    @get:Json(name = "photo_album") var photoAlbum: JarvisCapaPhotoAlbums? = null,
    @Json(name = "image_template_info")
    @get:Json(name = "image_template_info") var imageTemplateInfo: JarvisImageTemplateInfo? = null,
    @Json(name = "review_id")
    @get:Json(name = "review_id") var reviewId: java.math.BigDecimal? = null,
    @Json(name = "tempalte_type")
    @get:Json(name = "tempalte_type") var tempalteType: kotlin.Int? = null,
    @Json(name = "photo_album_id")
    @get:Json(name = "photo_album_id") var photoAlbumId: java.math.BigDecimal? = null,
    @Json(name = "image_album_id")
    @get:Json(name = "image_album_id") var imageAlbumId: java.math.BigDecimal? = null,
    @Json(name = "review_status")
    @get:Json(name = "review_status") var reviewStatus: kotlin.Int? = null,
    @Json(name = "message")
    @get:Json(name = "message") var message: kotlin.String? = null,
    @Json(name = "icon_url")
    @get:Json(name = "icon_url") var iconUrl: kotlin.String? = null,
    @Json(name = "title")
    @get:Json(name = "title") var title: kotlin.String? = null,
    @Json(name = "is_ack")
    @get:Json(name = "is_ack") var isAck: kotlin.Boolean? = null
): IJarvisReviewTab
