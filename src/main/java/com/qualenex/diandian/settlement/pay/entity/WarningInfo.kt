/*
 * Gson model for a warning message with its icon, text size, line spacing and link colour.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * Every key is snake_case only and every field nullable, so callers need fallbacks when text size
 * or line height is missing.
 */
data class WarningInfo(
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("icon")
    val icon: String? = null, //图标
    @SerializedName("text_size")
    val textSize: Float? = null, // 文字大小
    @SerializedName("line_height")
    val lineHeight: Double? = null, // 文字行距
    @SerializedName("link_color")
    val linkColor: String? = null,//链接颜色（非必须）
)
