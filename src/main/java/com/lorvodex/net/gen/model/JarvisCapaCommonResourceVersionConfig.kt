package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 通用资源版本信息配置
 *
 * @param filter 滤镜资源版本
 * @param sticker 贴纸资源版本
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaCommonResourceVersionConfig(
    /* 滤镜资源版本 */
    @Json(name = "filter") val filter: BigDecimal? = null,
    /* 贴纸资源版本 */
    @Json(name = "sticker") val sticker: BigDecimal? = null,
    @Json(name = "font") val font: BigDecimal? = null,
)
