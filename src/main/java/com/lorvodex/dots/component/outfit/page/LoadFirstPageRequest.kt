/*
 * Loads the first page of outfit records and folds it into the view model's state. For a
 * dressing-room refresh, it merges the server page with records already held, keeping read flags,
 * source types, the selection and sometimes loaded history. Other loads replace the records with
 * the server result. After the fetch, the generation argument is checked against pageGeneration,
 * so an outdated response writes no state and starts no polling.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPageSurface
import java.util.concurrent.CancellationException

internal suspend fun OutfitPageViewModel.loadFirstPageRequest(fromDressingRoom: Boolean, generation: Int) {
    runCatching {
        // A dressing-room refresh asks again for the last six room IDs already in the overview;
        // other loads take IDs from takeRoomIds.
        val activeRoomIds = if (fromDressingRoom) {
            state.value.overview.roomRecordIds.takeLast(6)
        } else takeRoomIds()
        val page = repository.fetchDressingRoom(activeRoomIds)
        // pageGeneration has moved on while this fetch ran, so this result is dropped.
        if (generation != pageGeneration) return@runCatching

        val requestState = state.value
        val readRecords = page.records.filterNot { it.id in dismissedIds }
        val keepExistingRecords = fromDressingRoom && page.hasMore
        val preserveLoadedHistory = keepExistingRecords &&
            requestState.historyLoaded && requestState.dressingRoomHasMore
        val serverRecordsById = readRecords.associateBy { it.id }

        // A record stays read if either side marks it read, and a null source type falls back to
        // the one already held.
        val roomRecords = readRecords.map { record ->
            record.copy(
                isRead = record.isRead ||
                    requestState.overview.records.any { it.id == record.id && it.isRead },
                sourceType = record.sourceType
                    ?: requestState.overview.records.firstOrNull { it.id == record.id }?.sourceType,
            )
        }
        // Keep known records the server returned (all of them while more pages remain), then append new ones.
        val mergedRoomRecords = if (fromDressingRoom) {
            val roomRecordsById = roomRecords.associateBy { it.id }
            requestState.overview.records
                .filter { record ->
                    record.id !in dismissedIds &&
                        (keepExistingRecords || record.id in serverRecordsById)
                }
                .map { existing -> roomRecordsById[existing.id] ?: existing }
                .plus(roomRecords.filter { record -> requestState.overview.records.none { it.id == record.id } })
        } else roomRecords
        val mergedRecordIds = mergedRoomRecords.map { it.id }.toSet()
        // Order runs from existing room IDs, then displayed IDs, then server IDs; duplicates and
        // IDs absent from the merge are removed, and only the last six remain, so eight survivors
        // leave the final six.
        val visibleRoomIds = if (fromDressingRoom) {
            (requestState.overview.roomRecordIds + requestState.displayRecords.map { it.id } +
                readRecords.map { it.id }.toSet())
                .distinct()
                .filter { it in mergedRecordIds }
                .takeLast(6)
        } else readRecords.map { it.id }
        val newSelectedRecordId = if (fromDressingRoom) {
            // The old selection survives only if its record is still merged; otherwise the first
            // merged record is selected, or none when empty.
            requestState.overview.selectedId?.takeIf { it in mergedRecordIds }
                ?: mergedRoomRecords.firstOrNull()?.id
        } else mergedRoomRecords.firstOrNull()?.id
        mutableState.value = requestState.copy(
            firstPageLoading = false,
            firstPageFailed = false,
            overview = requestState.overview.copy(
                avatar = page.avatar,
                colorReport = page.colorReport,
                roomRecordIds = visibleRoomIds,
                records = mergedRoomRecords,
                selectedId = newSelectedRecordId,
            ),
            historyRecordIds = if (preserveLoadedHistory) {
                // Kept history still drops dismissed IDs.
                requestState.historyRecordIds.filterNot { it in dismissedIds }
            } else emptyList(),
            cursor = if (preserveLoadedHistory) requestState.cursor else null,
            hasMore = if (preserveLoadedHistory) requestState.hasMore else false,
            dressingRoomHasMore = page.hasMore,
            historyLoaded = !page.hasMore || preserveLoadedHistory,
            loadingMore = false,
            surface = if (mergedRoomRecords.isEmpty()) OutfitPageSurface.MAIN else requestState.surface,
            manageMode = requestState.manageMode && mergedRoomRecords.isNotEmpty(),
        )

        newSelectedRecordId?.let(::markRecordRead)
        startRefreshPolling()
        scheduleRoomPolling()
        // The history surface with unloaded history needs its static page now.
        if (state.value.surface == OutfitPageSurface.HISTORY && !state.value.historyLoaded) {
            loadMoreStatic()
        }
    }.onFailure { error ->
        if (error is CancellationException || error !is Exception) throw error
        if (generation != pageGeneration) return@onFailure
        mutableState.value = state.value.copy(
            firstPageLoading = false,
            firstPageFailed = if (fromDressingRoom) state.value.firstPageFailed else true,
            loadingMore = false,
        )
        // Room polling is rescheduled after failure as well, but refresh polling starts only on
        // success.
        scheduleRoomPolling()
    }
}
