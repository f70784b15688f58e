/*
 * Retries a failed try-on by marking the record read in the repository. If this coroutine still
 * owns the retry for that id, the failed record is reset to generating and refresh polling starts.
 * Ownership is checked against retryJobs at each step, so a newer retry for the same id turns this
 * run's state changes into no-ops.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.outfit.data.OutfitRepository
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

private suspend fun OutfitPageViewModel.retryTryOnRequest(
    repository: OutfitRepository,
    id: String,
) {
    // The Job is compared with retryJobs[id]. A missing entry or a different job means this run no
    // longer owns the retry.
    val job = currentCoroutineContext()[Job]
    try {
        repository.markRecordRead(id)
        if (retryJobs[id] != job) return
        _mutableState.value = _state.value.run {
            copy(
                overview = overview.copy(
                    records = overview.records.map { record ->
                        if (record.id == id && record.status == OutfitTryOnStatus.FAILED) {
                            record.copy(
                                status = OutfitTryOnStatus.GENERATING,
                                hasShareImage = false,
                                score = null,
                                imageFileId = null,
                                progress = null,
                                isRead = false,
                            )
                        } else {
                            record
                        }
                    },
                ),
            )
        }
        dispatchStartRefreshPolling()
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        val latest = _state.value
        // The error message shows only when the user is still looking at this record and it is
        // still FAILED.
        if (retryJobs[id] == job && isVisible() && latest.overview.selectedId == id) {
            if (latest.overview.findSelectedRecord()?.status == OutfitTryOnStatus.FAILED) {
                event.effects.tryEmit(
                    OutfitEffect.Message(messageRes = R.string.dots_outfit_retry_tryon_failed),
                )
            }
        }
    } finally {
        // Only the owning job clears the entry and the retrying flag, so a newer retry's
        // bookkeeping is left intact.
        if (retryJobs[id] == job) {
            retryJobs.remove(id)
            _mutableState.value = _state.value.let { latest ->
                latest.copy(retryingRecordIds = latest.retryingRecordIds - id)
            }
        }
    }
}
