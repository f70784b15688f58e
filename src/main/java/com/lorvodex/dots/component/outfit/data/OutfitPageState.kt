/*
 * Immutable state for an outfit page: the loaded overview, loading and failure flags, cursors for
 * paging both ways, the active surface, and manage and delete progress, with getters that derive
 * which records to show.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitPageState(
    val overview: OutfitOverview = OutfitOverview(),
    val firstPageLoading: Boolean = true,
    val firstPageFailed: Boolean = false,
    val retryingRecordIds: Set<String> = emptySet(),
    val cursor: String? = null,
    val hasMore: Boolean = false,
    val dressingRoomHasMore: Boolean = false,
    val historyLoaded: Boolean = false,
    val historyRecordIds: List<String> = emptyList(),
    val loadingMore: Boolean = false,
    val surface: OutfitPageSurface = OutfitPageSurface.MAIN,
    val manageMode: Boolean = false,
    val panelReturnSelectedId: String? = null,
    val deletingRecordIds: Set<String> = emptySet(),
    val deletingAll: Boolean = false,
    val pagedRecords: Boolean = false,
    val previousCursor: String? = null,
    val loadingPrevious: Boolean = false,
    val hasPrevious: Boolean = false,
) {
    /**
     * Paged mode shows overview.records unchanged; otherwise history ids without a matching
     * overview record are dropped.
     */
    val displayRecords: List<OutfitRecord>
        get() = if (pagedRecords) {
            overview.records
        } else if (historyLoaded) {
            // Room records followed by the loaded history records, each id only once.
            val fullRecords = overview.records.associateBy { record -> record.id }
            (overview.getRoomRecords() + historyRecordIds.mapNotNull { id -> fullRecords[id] })
                .distinctBy { record -> record.id }
        } else {
            overview.getRoomRecords()
        }

    /**
     * Unlike displayRecords, this ignores loaded history and shows only room records outside paged
     * mode.
     */
    val visibleRecords: List<OutfitRecord>
        get() = if (pagedRecords) overview.records else overview.getRoomRecords()

    /**
     * For example, 4 records with dressingRoomHasMore, history loaded and hasMore false gives
     * false; 7 records gives true.
     */
    val shouldShowMore: Boolean
        get() = overview.records.isNotEmpty() && (
            overview.records.size > 6 || dressingRoomHasMore && (!historyLoaded || hasMore)
        )
}
