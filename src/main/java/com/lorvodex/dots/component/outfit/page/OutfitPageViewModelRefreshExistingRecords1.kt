/*
 * Refreshes existing try-on records one page at a time until every pending id is covered or the
 * refresh goes stale. Each page is pushed into state, and the selected record is then marked read.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPagedRepository
import com.lorvodex.dots.component.outfit.data.OutfitRepository
import com.lorvodex.dots.util.dotsLogger
import java.util.concurrent.CancellationException

internal suspend fun OutfitPageViewModel.refreshExistingRecordsLoop(
    pendingIds: List<String>,
    repository: OutfitRepository,
    generation: Int,
) {
    // The set drops duplicate ids, so each id is requested at most once.
    val pendingRecordIds = pendingIds.toMutableSet()
    while (pendingRecordIds.isNotEmpty()) {
        val currentRecordId = pendingRecordIds.first()
        pendingRecordIds.remove(currentRecordId)
        try {
            val page = (repository as OutfitPagedRepository).loadRecordPage(targetRecordId = currentRecordId)
            // A stale generation, a hidden page or a delete-all ends the loop early, and nothing
            // is marked read.
            if (generation != pageGeneration || !isVisible() || _state.value.deletingAll) return
            // A page can hold several ids. With a, b and c pending and a page holding a and b,
            // only c is left for the next pass.
            pendingRecordIds.removeAll(page.records.map { it.id }.toSet())
            dispatchUpdateRecords(page.records)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            dotsLogger.e("OutfitPageViewModel", "Failed to refresh try-on record details", cause)
        }
    }
    _state.value.overview.selectedId?.let { selectedId -> dispatchMarkRecordRead(selectedId) }
}
