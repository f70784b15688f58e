package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 配置的外链文案
 * @param text 外链文字
 */

@JsonClass(generateAdapter = true)
data class JarvisCapaAlertLink (
    @Json(name = "text")
    val text: String? = null,
    @Json(name = "deeplink")
    val deeplink: String? = null
)
