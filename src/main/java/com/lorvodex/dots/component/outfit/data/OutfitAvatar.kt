package com.lorvodex.dots.component.outfit.data

/**
 * 形象图片地址及可用状态。
 */
data class OutfitAvatar(
    @Transient val available: Boolean = false,
    @Transient val imageUri: String = ""
)
