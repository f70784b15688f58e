/*
 * One outfit try-on record with its image, status, score, progress and share details; localRead
 * defaults to false.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitRecord(
    val id: String,
    val imageUri: String,
    val status: OutfitTryOnStatus,
    val score: Double?,
    val isRead: Boolean,
    val createTime: Long,
    val suggestion: String?,
    val progress: Int?,
    val hasShareImage: Boolean,
    val bottomColor: Int?,
    val imageFileId: String,
    val shareImageStatus: String?,
    val sourceType: Int?,
    val shareUrl: String?,
    val localRead: Boolean = false,
) {
    /**
     * True only when sourceType is exactly 1, so null gives false.
     */
    val isSourceTypeOne: Boolean
        get() = sourceType == 1

    /**
     * Reads only isRead; localRead is not consulted.
     */
    val hasBeenRead: Boolean
        get() = isRead
}
