package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *
 *
 * @param fileId 图片对应file_id
 * @param height 素材高度
 * @param width 素材宽度
 * @param type 类型
 */
@JsonClass(generateAdapter = true)
data class ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos(
    /* 图片对应file_id */
    @Json(name = "file_id")
    val fileId: Array<kotlin.String>? = null,
    /* 素材高度 */
    @Json(name = "height")
    val height: java.math.BigDecimal? = null,
    /* 素材宽度 */
    @Json(name = "width")
    val width: java.math.BigDecimal? = null,
    /* 类型 */
    @Json(name = "type")
    val type: java.math.BigDecimal? = null,
)
