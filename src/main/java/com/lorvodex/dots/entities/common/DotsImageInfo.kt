/*
 * Describes one image as Gson maps it from JSON: its size, URLs, file and note ids, the source
 * user, and an optional nested DotsProductInfo. index and isFromStream are Kotlin @Transient, so
 * Gson neither reads nor writes them, and callers set them after parsing.
 */
package com.lorvodex.dots.entities.common

import com.google.gson.annotations.SerializedName

data class DotsImageInfo(
    @SerializedName(value = "product_info")
    val productInfo: DotsProductInfo? = null,
    @SerializedName(value = "height")
    val height: Int = 0,
    @SerializedName(value = "width")
    val width: Int = 0,
    @SerializedName(value = "url")
    val url: String = "",
    @SerializedName(value = "url_size_large")
    val urlLarge: String = "",
    // 图片id
    @SerializedName(value = "file_id")
    val fileId: String = "",
    @SerializedName(value = "source_avatar")
    val avatar: String = "",
    @SerializedName(value = "source_nickname")
    val nickname: String = "",
    @SerializedName(value = "link")
    val textLink: String = "",
    @SerializedName(value = "user_id")
    val userId: String = "",
    @Transient
    var index: Int = 1,
    @SerializedName(value = "note_id")
    val noteId: String = "",
    @Transient
    var isFromStream: Boolean = false, //流场景
    @SerializedName(value = "rn_deeplink")
    val rnDeeplink: String = "",
    @SerializedName(value = "h5_url")
    val h5Url: String = "",
    @SerializedName(value = "preview_url")
    val previewUrl: String = "",
    @SerializedName(value = "scene")
    val scene: String = ""
) {
    /**
     * Declared outside the constructor, so copy, equals, hashCode and toString ignore it;
     * isAIGenerated becomes true only on an exact "ai_generated" match.
     */
    @SerializedName(value = "imgSource")
    var imgSource: String = ""

    /**
     * 是否 ai 图片
     */
    val isAIGenerated: Boolean get() = imgSource == "ai_generated"
}
