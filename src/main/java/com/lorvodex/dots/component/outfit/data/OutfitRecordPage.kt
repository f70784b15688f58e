/*
 * One page of records with backward and forward cursors plus an optional anchor record id.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitRecordPage(
    val records: List<OutfitRecord>,
    val previousCursor: String?,
    val nextCursor: String?,
    val anchorRecordId: String?,
)
