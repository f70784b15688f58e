package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 封面展示提示信息
 * 
 * @param tipMessage 提示信息
 * @param isHit 是否命中
 */
@JsonClass(generateAdapter = true)
data class JarvisMediaCoverCalculateResponse(
    @Json(name = "tip_message")
    val tipMessage: String? = null,
    @Json(name = "is_hit")
    val isHit: Boolean? = null
)
