/*
 * Describes one service entry as an icon with its sizes and a coloured line of text.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, and textColor, iconWidth and iconHeight accept snake_case or
 * camelCase keys.
 */
data class Service(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("text_color", alternate = ["textColor"])
    val textColor: String? = null,
    @SerializedName("icon_width", alternate = ["iconWidth"])
    val iconWidth: Float? = null,
    @SerializedName("icon_height", alternate = ["iconHeight"])
    val iconHeight: Float? = null
)
