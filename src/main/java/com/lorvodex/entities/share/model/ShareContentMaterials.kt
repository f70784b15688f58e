/*
 * Holds a share's title, text, image URL and link, bound to JSON keys through Gson's
 * SerializedName.
 */
package com.lorvodex.entities.share.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable but defaults to an empty string when no value is given.
 */
data class ShareContentMaterials(
    // 标题
    @SerializedName("title")
    val title: String? = "",
    // 文案内容
    @SerializedName("content")
    val content: String? = "",
    // 图片url
    @SerializedName("imageUrl")
    val imageUrl: String? = "",
    // 跳转链接
    @SerializedName("link")
    val link: String? = ""
)
