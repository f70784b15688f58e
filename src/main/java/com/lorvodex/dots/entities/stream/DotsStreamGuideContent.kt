package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 引导消息的内容项
 */
data class DotsStreamGuideContent(
    @SerializedName("title") val title: String = "",
    @SerializedName("images") val images: List<String>? = null,
    @SerializedName("link") val link: String = "",
    @SerializedName("icon") val icon: String = ""
)
