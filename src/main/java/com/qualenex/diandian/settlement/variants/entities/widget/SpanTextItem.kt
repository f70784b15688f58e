/*
 * Describes one segment of a styled text run decoded by Gson: text content with light and dark
 * colors, a color token, size and weight, or an image url with width and height. Each styling key
 * is read from either its snake_case or its camelCase name, and any absent key stays null.
 */
package com.qualenex.diandian.settlement.variants.entities.widget

import com.google.gson.annotations.SerializedName

data class SpanTextItem(
    @SerializedName("type")
    val type: String,

    @SerializedName("content")
    val content: String? = null,

    // 文字颜色
    @SerializedName("text_color", alternate = ["textColor"])
    val textColor: String? = null,

    // 暗夜模式的文字颜色
    @SerializedName("text_color_dark", alternate = ["textColorDark"])
    val textColorDark: String? = null,

    // 颜色 token 名称
    @SerializedName("token_name", alternate = ["tokenName"])
    val tokenName: String? = null,

    // 文字大小
    @SerializedName("text_size", alternate = ["textSize"])
    val textSize: Float? = null,

    // 字重
    @SerializedName("font_weight", alternate = ["fontWeight"])
    val fontWeight: String? = null,

    // 图片 url
    @SerializedName("url")
    val url: String? = null,

    // 宽度
    @SerializedName("width")
    val width: Int? = null,

    // 高度
    @SerializedName("height")
    val height: Int? = null,
)
