/*
 * Suspending contract for the outfit data source: dressing room, record pages and states, read
 * flags, deletion and try-on retry.
 */
package com.lorvodex.dots.component.outfit.data

interface OutfitRepository {
    /**
     * The result is nullable, so callers must handle a missing dressing room.
     */
    suspend fun fetchDressingRoom(favoriteTagIds: List<String>): OutfitDressingRoom?
    suspend fun fetchRecords(cursor: String?, limit: Int): OutfitRecordsPage
    suspend fun fetchRecordStates(recordIds: List<String>): OutfitRecordStatesPage
    suspend fun updateReadStatus(recordIds: List<String>, isRead: Boolean): Boolean
    suspend fun markRecordRead(recordId: String)
    suspend fun deleteRecord(recordId: String)
    suspend fun fetchStates(recordIds: List<String>): List<OutfitRecord>
    suspend fun retryTryOn(recordId: String)
    suspend fun deleteAllRecords()
}
