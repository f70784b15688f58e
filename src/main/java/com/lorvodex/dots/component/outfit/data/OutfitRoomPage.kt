/*
 * Bundles an avatar and a color report with one record page.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitRoomPage(
    val avatar: OutfitAvatar,
    val colorReport: OutfitColorReport,
    val page: OutfitRecordPage,
)
