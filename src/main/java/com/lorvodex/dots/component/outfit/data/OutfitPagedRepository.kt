/*
 * Extends OutfitRepository with suspend loaders for record pages and room pages, each returning a
 * nullable page.
 */
package com.lorvodex.dots.component.outfit.data

interface OutfitPagedRepository : OutfitRepository {
    suspend fun loadRecordPage(
        anchorCursor: String? = null,
        anchorId: String? = null,
    ): OutfitRecordPage?

    suspend fun loadRoomPage(careCursor: String?): OutfitRoomPage?
}
