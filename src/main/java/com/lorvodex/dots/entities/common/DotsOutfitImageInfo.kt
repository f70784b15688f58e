/*
 * Outfit image record that Gson maps to and from JSON through the serialized names.
 */
package com.lorvodex.dots.entities.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the empty-string defaults, since every parameter defaults and Kotlin then
 * supplies a no-argument constructor.
 */
@Keep
data class DotsOutfitImageInfo(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("url_size_large")
    val urlLarge: String = "",
    @SerializedName("file_id")
    val fileId: String = "",
    @SerializedName("deeplink")
    val deeplink: String = "",
    @SerializedName("imgSource")
    val imgSource: String = "" // 图片来源
)
