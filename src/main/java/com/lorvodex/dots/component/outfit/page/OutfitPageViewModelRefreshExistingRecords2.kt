/*
 * Fetches the dressing room for the pending ids and merges the returned records into the records
 * already shown. It also replaces the color report, marks the selected record read and schedules
 * more room polling.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitRepository
import com.lorvodex.dots.component.outfit.data.mergeRecord
import java.util.concurrent.CancellationException

private suspend fun OutfitPageViewModel.refreshRoomRecords(
    repository: OutfitRepository,
    pendingIds: List<String>,
    generation: Int,
) {
    // A failed fetch returns with no state change and schedules no further polling.
    val room = try {
        repository.fetchDressingRoom(pendingIds)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        return
    }
    try {
        if (generation != pageGeneration || _state.value.deletingAll) return
        val latest = _state.value
        // Only records already in the list are updated, and their order is kept. Fetched records
        // whose ids are not shown are dropped.
        val refreshedById = room.records.associateBy { it.id }
        _mutableState.value = latest.copy(
            overview = latest.overview.copy(
                records = latest.overview.records.map { existing ->
                    refreshedById[existing.id]?.let { mergeRecord(existing, it) } ?: existing
                },
                colorReport = room.colorReport,
            ),
        )
        _state.value.overview.selectedId?.let { selectedId -> dispatchMarkRecordRead(selectedId) }
        dispatchScheduleRoomPolling()
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        // Failures leave the current state unchanged.
    }
}
