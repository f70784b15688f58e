/*
 * Jumps to a single record by loading a page anchored at it and applying that page on the main
 * surface. The page is applied only while locateGeneration, pageGeneration and visibility are all
 * unchanged. On success it bumps pageGeneration, marks the record read and restarts polling. On
 * failure, a 404 shows the unavailable screen and other errors emit a retry message.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.outfit.data.OutfitPageRequestException
import com.lorvodex.dots.component.outfit.data.OutfitPageSurface
import com.lorvodex.dots.component.outfit.data.OutfitPagedRepository
import com.lorvodex.dots.component.outfit.data.applyAnchorPage
import java.util.concurrent.CancellationException

internal suspend fun locateRecord(
    repository: OutfitPagedRepository,
    recordId: String,
    locateGeneration: Int,
    model: OutfitPageViewModel,
    generation: Int,
) {
    try {
        val page = repository.loadRecordPage(anchorRecordId = recordId)
        if (locateGeneration == model.locateGeneration &&
            generation == model.pageGeneration &&
            model.isVisible
        ) {
            val next = applyAnchorPage(model.state.value, page, recordId, model.dismissedIds)
                .copy(surface = OutfitPageSurface.MAIN)
            // The bump makes any in-flight loadPagedRoom, which holds the old generation, discard
            // its result.
            model.pageGeneration++
            model.setState(next)
            model.dispatchMarkRecordRead(recordId)
            model.startRefreshPolling()
            model.scheduleRoomPolling()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (locateGeneration == model.locateGeneration && generation == model.pageGeneration) {
            if (e is OutfitPageRequestException && e.code == 404) {
                model.dispatchShowUnavailable()
            } else {
                // tryEmit does not suspend, and its boolean result is ignored.
                model.event.effects.tryEmit(OutfitEffect.Message(R.string.dots_outfit_retry))
            }
        }
    }
}
