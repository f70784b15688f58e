/*
 * Gson model for an album card's optional button, holding a title and a deeplink.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamAlbumCardButton(
    /** 按钮标题 */
    @SerializedName("title") val title: String = "",
    /** 按钮跳转链接 */
    @SerializedName("deeplink") val deeplink: String = ""
)
