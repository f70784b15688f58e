package com.lorvodex.dots.component.outfit.data

/**
 * Unlike OutfitRecordPage, this has one cursor and an explicit hasMore flag.
 */
data class OutfitRecordsPage(
    val records: List<OutfitRecord>,
    val cursor: String?,
    val hasMore: Boolean,
)
