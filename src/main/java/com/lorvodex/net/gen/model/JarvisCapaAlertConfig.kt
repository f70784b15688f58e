package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 创作棒提示配置
 */

@JsonClass(generateAdapter = true)
data class JarvisCapaAlertConfig (
    @Json(name = "id")
    val id: BigDecimal? = null,
    @Json(name = "msg")
    val msg: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "style")
    val style: BigDecimal? = null,
    @Json(name = "btn_text")
    val btnText: String? = null,
    @Json(name = "expire_time")
    val expireTime: BigDecimal? = null,
    @Json(name = "show_page")
    val showPage: String? = null,
    @Json(name = "guide_type")
    val guideType: String? = null,
    @Json(name = "resource")
    val resource: JarvisCapaAlertResourceConfig? = null,
    @Json(name = "link")
    val link: JarvisCapaAlertLink? = null
)
