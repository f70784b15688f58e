package com.lorvodex.dots.component.outfit.data

/**
 * 色彩报告的可用、已读与状态信息。
 */
data class OutfitColorReport(
    @Transient val available: Boolean = false,
    @Transient val isRead: Boolean? = null,
    @Transient val profileId: String = "",
    @Transient val status: Int? = null
)
