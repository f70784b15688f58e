/*
 * Gson model for one entry in an album card's items list, read from the JSON keys album_id, title,
 * subtitle, cover and url.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAlbumCardItem(
    /** 专辑ID */
    @SerializedName("album_id") val albumId: String = "",
    /** 专辑标题 */
    @SerializedName("title") val title: String = "",
    /** 专辑副标题 */
    @SerializedName("subtitle") val subtitle: String = "",
    /** 专辑封面图URL */
    @SerializedName("cover") val cover: String = "",
    /** 专辑跳转链接 */
    @SerializedName("url") val url: String = ""
)
