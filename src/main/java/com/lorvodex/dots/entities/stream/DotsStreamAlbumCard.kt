/*
 * Gson maps album card JSON onto these fields by their serialized names, and items and button are
 * nullable because either may be absent.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 专辑卡片数据类
 * 用于解析专辑卡JSON数据（card_type + items结构）
 */
data class DotsStreamAlbumCard(
    /** 卡片类型：slide_windows（滑动卡片）、grid（网格卡片） */
    @SerializedName("card_type") val cardType: String = "",
    /** 专辑列表项 */
    @SerializedName("items") val items: List<DotsStreamAlbumCardItem>? = null,
    /** 按钮（可选） */
    @SerializedName("button") val button: DotsStreamAlbumCardButton? = null
) {
    /**
     * These are the known cardType values, but cardType is a plain String, so other values still
     * parse unchanged.
     */
    companion object {
        /** 滑动窗口卡片类型 */
        const val CARD_TYPE_SLIDE_WINDOWS = "slide_windows"
        /** 网格卡片类型 */
        const val CARD_TYPE_GRID = "grid"
    }
}
