/*
 * Loads a room page and merges it into the view model's state. If records are already shown and
 * this is an append, it adds the new records and refreshes the avatar and colour report. When the
 * server's newest record differs from the newest one shown, it makes a second request anchored at
 * that shown record. Otherwise it applies the page as a fresh anchored page. Results are dropped
 * when the model is hidden or pageGeneration has changed, and polling restarts afterwards only
 * under the same two checks.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPageRequestException
import com.lorvodex.dots.component.outfit.data.OutfitPagedRepository
import com.lorvodex.dots.component.outfit.data.applyAnchorPage
import com.lorvodex.dots.component.outfit.data.applyRecordsPage
import java.util.concurrent.CancellationException

internal suspend fun loadPagedRoom(
    repository: OutfitPagedRepository,
    roomId: String?,
    model: OutfitPageViewModel,
    generation: Int,
    append: Boolean,
) {
    try {
        val room = repository.loadRoomPage(roomId)
        // A newer load bumps pageGeneration, so a stale response returns here without touching
        // state.
        if (!model.isVisible || generation != model.pageGeneration) return
        val previous = model.state.value
        if (append && previous.overview.records.isNotEmpty()) {
            // The avatar and colour report are copied onto the state that updateRecords produced,
            // so they must be set after it.
            model.updateRecords(room.page.records)
            val withPinned = model.state.value
            model.setState(
                withPinned.copy(
                    overview = withPinned.overview.copy(
                        avatar = room.avatar,
                        colorReport = room.colorReport,
                    ),
                ),
            )
            // This is the newest shown record after updateRecords, and it serves as the anchor for
            // the catch-up request.
            val latestId = withPinned.overview.records.first().id
            // The server has records newer than the newest one shown, and at least one of them is not dismissed.
            val hasNewerServerRecords = withPinned.previousCursor == null &&
                room.page.records.firstOrNull()?.id != latestId &&
                room.page.records.any { record -> record.id !in model.dismissedIds }
            if (hasNewerServerRecords) {
                val single = repository.loadRecordPage(anchorRecordId = latestId)
                // State may have changed during the second request, so the generation and the
                // newest shown id are checked again before applying it.
                if (generation == model.pageGeneration &&
                    single.anchorRecordId == latestId &&
                    model.state.value.overview.records.firstOrNull()?.id == latestId
                ) {
                    // This keeps only the records ahead of the anchor: with the page [c, b, a] and
                    // latestId b, the result is [c].
                    val newerRecords = single.records.takeWhile { record -> record.id != latestId }
                    model.setState(
                        applyRecordsPage(
                            state = model.state.value,
                            page = single.copy(records = newerRecords),
                            replaceFirstPage = true,
                            dismissedIds = model.dismissedIds,
                        ),
                    )
                }
            }
        } else {
            // roomId becomes the focus anchor only if the page came back anchored or has a
            // previous cursor. For roomId "r1" with both of those null, anchor is null.
            val anchor = roomId?.takeIf { room.page.anchorRecordId != null || room.page.previousCursor != null }
            val withPage = applyAnchorPage(previous, room.page, anchor, model.dismissedIds)
            model.setFocusedRecordId(anchor)
            model.setState(withPage.copy(overview = withPage.overview.copy(avatar = room.avatar, colorReport = room.colorReport)))
        }
        model.state.value.overview.selectedId?.let(model::dispatchMarkRecordRead)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (generation == model.pageGeneration) {
            if (roomId != null && e is OutfitPageRequestException && e.code == 404) {
                model.dispatchShowUnavailable()
            } else if (!append) {
                model.setState(model.state.value.copy(firstPageLoading = false, firstPageFailed = true))
            }
        }
    } finally {
        // This runs on success, failure and early return alike, so polling resumes whenever this
        // load is still current and visible.
        if (generation == model.pageGeneration && model.isVisible) {
            model.startRefreshPolling()
            model.scheduleRoomPolling()
        }
    }
}
