package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *
 *
 * @param fileId 文件id
 * @param height 模板图片高度
 * @param width 模板图片宽度
 */
@JsonClass(generateAdapter = true)
data class ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages(
    /* 文件id */
    @Json(name = "file_id")
    val fileId: kotlin.String? = null,
    /* 模板图片高度 */
    @Json(name = "height")
    val height: java.math.BigDecimal? = null,
    /* 模板图片宽度 */
    @Json(name = "width")
    val width: java.math.BigDecimal? = null,
)
