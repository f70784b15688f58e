package com.lorvodex.dots.component.outfit.data

/**
 * 更衣室聚合数据。
 */
data class OutfitDressingRoom(
    @Transient val avatar: OutfitAvatar,
    @Transient val colorReport: OutfitColorReport,
    @Transient val records: List<OutfitRecord>,
    @Transient val hasMore: Boolean
)
