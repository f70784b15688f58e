/*
 * Gson model for one card, where type tells how to read data, which carries the card body as a
 * string.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamCardContent(
    /** 卡片数据（字符串） */
    @SerializedName("data") val data: String = "",
    /** 卡片类型，如 album_card（专辑卡） */
    @SerializedName("type") val type: String = ""
) {
    /**
     * This is the only type value defined here, and checks against it are plain string
     * comparisons.
     */
    companion object {
        /** 专辑卡片类型常量 */
        const val TYPE_ALBUM_CARD = "album_card"
    }
}
