/*
 * Per-record status snapshot: try-on status, read flag, share-image presence, and optional
 * progress and share-image status.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitRecordState(
    val recordId: String,
    val status: OutfitTryOnStatus,
    val isRead: Boolean = false,
    val hasShareImage: Boolean,
    val progress: Int? = null,
    val shareImageStatus: String? = null,
)
