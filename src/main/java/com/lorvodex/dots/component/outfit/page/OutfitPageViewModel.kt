/*
 * Runs the outfit try-on page. It holds an OutfitPageState in a StateFlow, turns OutfitAction
 * values from the UI into state changes, and runs repository calls as coroutines that write their
 * results back into that state. start must be called first, because it sets the lateinit
 * repository and resets all jobs and flags. Loads only run after PageVisible and stop on
 * PageHidden. When the repository is also an OutfitPagedRepository, records load as anchored pages
 * with forward and backward cursors; otherwise they load in cursor batches of 20. Generation
 * counters let in-flight loads see that a newer load, a cancel or a deletion has superseded them,
 * and a polling loop keeps generating records up to date.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.outfit.data.OutfitOverview
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitPageSurface
import com.lorvodex.dots.component.outfit.data.OutfitPagedRepository
import com.lorvodex.dots.component.outfit.data.OutfitRecord
import com.lorvodex.dots.component.outfit.data.OutfitRecordState
import com.lorvodex.dots.component.outfit.data.OutfitRecordStatesPage
import com.lorvodex.dots.component.outfit.data.OutfitRepository
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import com.lorvodex.dots.component.outfit.data.mergeRecord
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps its page state in state and sends one-off messages through event.effects, which onCleared
 * closes.
 */
class OutfitPageViewModel : IViewModel<Unit, OutfitPageEvent>() {
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings. Cancelling
     * it in onCleared stops every coroutine launched from scope, including those kept in retryJobs
     * and deleteJobs.
     */
    private val scopeJob: CompletableJob = SupervisorJob()
    /**
     * Coroutines launched here run on the main dispatcher and start right away when the caller is
     * already on the main thread.
     */
    private val scope = CoroutineScope(scopeJob + Dispatchers.Main.immediate)
    /**
     * Every change replaces the whole value with a copy, so a read-modify-write must read
     * state.value again after any suspension, as the coroutines below do.
     */
    private val mutableState = MutableStateFlow(OutfitPageState())
    val state: StateFlow<OutfitPageState> = mutableState.asStateFlow()

    /**
     * Set only by start, and every other method reads it, so none of them may run before start.
     */
    private lateinit var repository: OutfitRepository
    /**
     * Record to anchor the first paged load on. It is taken from the pinned ids in start and
     * cleared once an anchored load fails.
     */
    private var focusedRecordId: String? = null
    private var pinnedRecordIds: List<String> = emptyList()
    /**
     * Running retries by record id; start cancels them all.
     */
    private val retryJobs = mutableMapOf<String, Job>()
    /**
     * Running deletions keyed by record id, with delete-all under one shared key. A delete job
     * removes its own entry when it is done.
     */
    private val deleteJobs = mutableMapOf<String, Job>()
    /**
     * Ids removed locally by applyDeletion. loadMore drops them from fetched pages so deleted or
     * unavailable records do not come back. Cleared only in start.
     */
    private val dismissedIds = mutableSetOf<String>()
    /**
     * Each of these job fields holds the latest task of its kind. loadFirstPage,
     * cancelPendingLoads, cancelPollJob, cancelRoomPollJob and cancelLocate cancel them and set
     * them to null.
     */
    private var refreshJob: Job? = null
    private var pollJob: Job? = null
    private var pageJob: Job? = null
    private var locateJob: Job? = null
    private var roomPollJob: Job? = null
    /**
     * Bumped by cancelPendingLoads and by each full first-page load. A load captures it at launch
     * and drops its result once the value has moved on. Example: loadMore captures 3, a deletion
     * calls cancelPendingLoads and makes it 4, and the loadMore page is then discarded.
     */
    private var pageGeneration = 0
    /**
     * Bumped by cancelLocate. locateRecord compares its captured value with it, so a superseded
     * lookup neither applies its page nor shows a message.
     */
    private var locateGeneration = 0
    /**
     * True between PageVisible and PageHidden. While it is false, loads, polling and lookups do
     * nothing or discard their results.
     */
    private var visible = false

    override fun createEvent(): OutfitPageEvent = OutfitPageEvent()

    override fun initialize() {
    }

    override fun dispose() {
    }

    /**
     * Resets the view model for a repository. It stops pending retries, deletions, lookups, loads
     * and polling, forgets dismissed ids, and installs a fresh state with the given surface.
     * Visibility is reset too, so nothing loads until the next PageVisible.
     */
    fun start(
        repository: OutfitRepository,
        initialSurface: OutfitPageSurface,
        initialPinnedRecordIds: List<String>
    ) {
        // Each job map is emptied before its jobs are cancelled, working from a copy of the map's
        // values.
        val retrying = retryJobs.values.toList()
        retryJobs.clear()
        retrying.forEach(Job::cancel)
        val deleting = deleteJobs.values.toList()
        deleteJobs.clear()
        deleting.forEach(Job::cancel)
        this.repository = repository
        this.pinnedRecordIds = initialPinnedRecordIds.toList()
        // The first non-blank pinned id becomes the anchor for the first paged load; with no such
        // id the load is unanchored.
        focusedRecordId = initialPinnedRecordIds.firstOrNull(String::isNotBlank)
        cancelLocate()
        dismissedIds.clear()
        cancelPendingLoads()
        visible = false
        cancelPollJob()
        cancelRoomPollJob()
        // pagedRecords is true when the repository also implements OutfitPagedRepository, and many
        // branches below test this flag in state.
        mutableState.value = OutfitPageState(
            surface = initialSurface,
            pagedRecords = pagedRepository() != null
        )
    }

    /**
     * Entry point for UI actions. Each branch either updates state directly or hands off to a
     * helper that may start coroutines.
     */
    fun handleAction(action: OutfitAction) {
        when (action) {
            is OutfitAction.ShowSurface -> {
                if (action.surface != state.value.surface) {
                    // History is shown only when there are records. The first switch to it also
                    // calls loadMore when history has not been loaded yet.
                    if (action.surface == OutfitPageSurface.HISTORY) {
                        if (state.value.overview.records.isNotEmpty()) {
                            mutableState.value = state.value.copy(
                                surface = OutfitPageSurface.HISTORY,
                                manageMode = false
                            )
                            if (!state.value.historyLoaded) loadMore()
                        }
                    } else {
                        // Any surface other than HISTORY is treated as MAIN, and leaving a surface
                        // always ends manage mode.
                        mutableState.value = state.value.copy(
                            surface = OutfitPageSurface.MAIN,
                            manageMode = false
                        )
                    }
                }
            }

            OutfitAction.EnterManageMode -> {
                // Manage mode needs at least one record and is entered only when it is not already
                // on.
                if (state.value.overview.records.isNotEmpty() && !state.value.manageMode) {
                    mutableState.value = state.value.copy(manageMode = true)
                }
            }

            OutfitAction.ExitManageMode -> {
                if (state.value.manageMode) {
                    mutableState.value = state.value.copy(manageMode = false)
                }
            }

            is OutfitAction.DeleteRecord -> deleteRecord(state.value, action.id)
            OutfitAction.DeleteAllRecords -> deleteAllRecords(state.value)
            OutfitAction.RequestDeleteAll,
            is OutfitAction.RequestSaveImage -> {
                // No state change.
            }

            // A retry after a failed overview does a full first-page load, with showLoading false.
            OutfitAction.RetryOverview -> loadFirstPage()
            is OutfitAction.RetryTryOn -> retryTryOn(state.value, action.recordId)
            is OutfitAction.SelectRecord -> selectRecord(state.value, action.id)
            OutfitAction.LoadMoreHistory -> loadMore()
            OutfitAction.LoadPreviousHistory -> loadAdjacentPage(previous = true)
            // PageVisible acts only when visibility changes, so repeated PageVisible actions do
            // not restart loads.
            OutfitAction.PageVisible -> {
                if (!visible) {
                    visible = true
                    // showLoading is false only when the state already shows a first-page load as
                    // running or failed; that gives a full load which sets firstPageLoading and
                    // replaces the state. Otherwise the load keeps the shown records, and in
                    // non-paged mode only cursor and hasMore are refreshed.
                    loadFirstPage(showLoading = !(state.value.firstPageLoading || state.value.firstPageFailed))
                }
            }
            // Stops everything tied to the visible page. cancelPendingLoads bumps pageGeneration,
            // so untracked adjacent-page coroutines skip both their success and failure handling;
            // the paged branch therefore clears their loading flags here.
            OutfitAction.PageHidden -> {
                visible = false
                cancelLocate()
                cancelPendingLoads()
                cancelPollJob()
                cancelRoomPollJob()
                if (state.value.pagedRecords) {
                    mutableState.value = state.value.copy(
                        loadingMore = false,
                        loadingPrevious = false
                    )
                }
            }
        }
    }

    /**
     * Marks a READY, unread record as read locally first, then tells the repository in the
     * background. A repository failure is swallowed, so the local flag stays set either way.
     * Cancellation is rethrown so the coroutine still stops.
     */
    private fun markRecordRead(recordId: String) {
        val current = state.value
        val record = current.overview.records.find { it.id == recordId } ?: return
        if (record.status != OutfitTryOnStatus.READY || record.isRead) return
        val updated = current.overview.records.map {
            if (it.id == recordId) it.copy(isRead = true) else it
        }
        mutableState.value = current.copy(
            overview = current.overview.copy(records = updated)
        )
        scope.launch {
            try {
                repository.markRecordRead(recordId)
            } catch (failure: CancellationException) {
                throw failure
            } catch (e: Exception) {
                // Failures are ignored.
            }
        }
    }

    /**
     * Selects a record that is already in the list. For an unknown id, paged mode starts
     * locateRecord to fetch the page around it, and non-paged mode does nothing. Any earlier
     * lookup is cancelled first.
     */
    private fun selectRecord(currentState: OutfitPageState, recordId: String) {
        cancelLocate()
        if (currentState.overview.records.none { it.id == recordId }) {
            if (currentState.pagedRecords) locateRecord(recordId)
            return
        }
        markRecordRead(recordId)
        // markRecordRead may have just replaced state, so the selection is applied to the latest
        // value rather than currentState; otherwise the read flag would be lost.
        val latest = state.value
        // Paged mode always returns to MAIN on selection; non-paged mode keeps the current
        // surface.
        mutableState.value = latest.copy(
            overview = latest.overview.copy(selectedId = recordId),
            surface = if (currentState.pagedRecords) {
                OutfitPageSurface.MAIN
            } else {
                currentState.surface
            }
        )
    }

    /**
     * Merges each fetched record into the listed record with the same id through mergeRecord,
     * keeping list order. Fetched records whose id is not already listed are ignored.
     */
    private fun updateRecords(records: List<OutfitRecord>) {
        val updatesById = records.associateBy { it.id }
        val current = state.value
        val updated = current.overview.records.map { record ->
            updatesById[record.id]?.let { mergeRecord(record, it) } ?: record
        }
        mutableState.value = current.copy(
            overview = current.overview.copy(records = updated)
        )
    }

    /**
     * Cancelling scopeJob cancels every child coroutine, including the jobs in both maps, so the
     * maps only need to be emptied. The effects channel is closed last.
     */
    override fun onCleared() {
        retryJobs.clear()
        deleteJobs.clear()
        scopeJob.cancel()
        event.effects.close()
    }

    /**
     * Polls the states of GENERATING records while the page is visible. It starts only when at
     * least one record is generating and no delete-all is running. It waits 5 s before the first
     * request, and it stops once no record is generating or 600000 ms (10 minutes) have passed
     * since it started. Callers restart it after each load.
     */
    private fun startRefreshPolling() {
        cancelPollJob()
        if (!visible) return
        if (state.value.deletingAll) return
        if (state.value.overview.records.none(::isGenerating)) return
        pollJob = scope.launch {
            // Backoff: a failed request doubles the wait up to 30000 ms (5 s, 10 s, 20 s, 30 s, 30
            // s), and any success resets it to 5 s.
            var delayMs = 5000L
            val startedAtMs = System.currentTimeMillis()
            delay(delayMs)
            while (isActive && System.currentTimeMillis() - startedAtMs <= 600000L) {
                // Ids are recomputed from the latest state on every pass, so records that have
                // finished, failed or been deleted drop out.
                val targetIds = state.value.overview.records
                    .filter(::isGenerating)
                    .map { it.id }
                if (targetIds.isEmpty()) return@launch
                try {
                    // In paged mode, more than 100 ids are split into requests of at most 100 and
                    // the results are joined; 250 ids, for example, give calls of 100, 100 and 50.
                    // Otherwise only the first 100 ids are sent.
                    val page = if (state.value.pagedRecords && targetIds.size > 100) {
                        targetIds.chunked(100).map { repository.fetchRecordStates(it) }.let { pages ->
                            OutfitRecordStatesPage(
                                states = pages.flatMap { it.states },
                                unavailableIds = pages.flatMap { it.unavailableIds }
                            )
                        }
                    } else {
                        repository.fetchRecordStates(targetIds.take(100))
                    }
                    // A cancelled loop must not write its result into state.
                    if (!isActive) return@launch
                    mergeRecordStates(page)
                    delayMs = 5000L
                } catch (failure: CancellationException) {
                    throw failure
                } catch (e: Exception) {
                    delayMs = minOf(delayMs * 2, 30000L)
                }
                if (!isActive) return@launch
                delay(delayMs)
            }
        }
    }

    /**
     * Fetches fresher data for records that just changed. It runs only while visible, with no
     * refresh or page load running and no delete-all pending; otherwise the request is dropped.
     * Results are discarded if pageGeneration has moved on in the meantime.
     */
    private fun refreshExistingRecords(recordIds: List<String>) {
        if (!visible || refreshJob?.isActive == true || pageJob?.isActive == true || state.value.deletingAll) return
        val generation = pageGeneration
        val pagedRepository = pagedRepository()
        if (pagedRepository != null) {
            refreshJob = scope.launch {
                // If the request for the given ids fails, a request with an empty id list is tried
                // instead, and its page is merged the same way.
                val pageResult = runCatching {
                    pagedRepository.fetchRecordStates(recordIds)
                }.recoverCatching {
                    pagedRepository.fetchRecordStates(emptyList())
                }
                pageResult.onSuccess { page ->
                    if (
                        isActive &&
                        generation == pageGeneration &&
                        !state.value.deletingAll
                    ) {
                        // Records reported READY are set to READY before mergeRecordStates runs,
                        // because that merge keeps a non-READY status when the update says READY.
                        // This way the status sticks, while the merge still copies the read flag,
                        // the share-image fields and the unavailable ids.
                        val readyIds = page.states
                            .filter { it.status == OutfitTryOnStatus.READY }
                            .mapTo(mutableSetOf(), OutfitRecordState::recordId)
                        val latest = state.value
                        mutableState.value = latest.copy(
                            overview = latest.overview.copy(
                                records = latest.overview.records.map {
                                    if (it.id in readyIds) it.copy(status = OutfitTryOnStatus.READY) else it
                                }
                            )
                        )
                        mergeRecordStates(page)
                    }
                }
            }
            return
        }
        val repository = repository
        // Non-paged mode also refreshes the dressing-room records. The ids are joined, duplicates
        // removed and the list capped at 6; for example, two new ids plus six room ids send the
        // two new ones and the first four room ids.
        val ids = (recordIds + state.value.overview.roomRecordIds)
            .distinct()
            .take(6)
        refreshJob = scope.launch {
            // A failure leaves state unchanged. On success, polling restarts because the refreshed
            // records may still be generating.
            runCatching {
                repository.fetchStates(ids)
            }.onSuccess { updated ->
                if (!isActive || generation != pageGeneration || state.value.deletingAll) return@launch
                updateRecords(updated)
                startRefreshPolling()
            }
        }
    }

    /**
     * Retries a FAILED record, one retry at a time per id. Nothing happens for a blank id, while
     * the first page is loading or has failed, or if the record is not listed as FAILED.
     * retryingRecordIds marks the retry as running until it ends, whether it succeeds or not.
     */
    private fun retryTryOn(currentState: OutfitPageState, recordId: String) {
        if (
            recordId.isBlank() ||
            currentState.firstPageLoading ||
            currentState.firstPageFailed ||
            currentState.retryingRecordIds.contains(recordId) ||
            currentState.overview.records.none {
                it.id == recordId && it.status == OutfitTryOnStatus.FAILED
            }
        ) {
            return
        }

        mutableState.value = currentState.copy(
            retryingRecordIds = currentState.retryingRecordIds + recordId
        )
        // The repository is captured now, so a later start with another repository does not change
        // which one this job calls.
        val repository = repository
        // Started lazily so the job is stored in retryJobs before its body can run on the
        // immediate dispatcher.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            runCatching { repository.retryTryOn(recordId) }
                .onFailure { failure ->
                    if (failure is CancellationException) throw failure
                    // Only a failure sends a message; the record list itself is not updated here.
                    event.effects.send(
                        OutfitEffect.Message(R.string.dots_outfit_action_failed)
                    )
                }
            // State is read again after the suspending call so that concurrent changes are kept.
            val finished = state.value
            mutableState.value = finished.copy(
                retryingRecordIds = finished.retryingRecordIds - recordId
            )
        }
        retryJobs[recordId] = job
        job.start()
    }

    /**
     * Deletes one listed record; ids that are not in the list are ignored.
     */
    private fun deleteRecord(currentState: OutfitPageState, recordId: String) {
        if (currentState.overview.records.none { it.id == recordId }) return
        deleteRecords(currentState, setOf(recordId), isDeleteAll = false)
    }

    /**
     * Delete-all targets only READY records, so records in other states are not sent and stay in
     * the local list after applyDeletion.
     */
    private fun deleteAllRecords(currentState: OutfitPageState) {
        val recordIds = currentState.overview.records
            .filter { it.status == OutfitTryOnStatus.READY }
            .mapTo(mutableSetOf(), OutfitRecord::id)
        deleteRecords(currentState, recordIds, isDeleteAll = true)
    }

    /**
     * Shared path for deleting one record or all of them. It marks the ids as deleting and runs
     * the repository call in a lazily started job. It then removes the ids locally through
     * applyDeletion and may reload the first page.
     */
    private fun deleteRecords(
        currentState: OutfitPageState,
        recordIds: Set<String>,
        isDeleteAll: Boolean
    ) {
        // No deletion starts during delete-all, no id may be deleted twice at once, and delete-all
        // waits until single deletions have finished.
        if (currentState.deletingAll) return
        if (recordIds.any { currentState.deletingRecordIds.contains(it) }) return
        if (isDeleteAll && currentState.deletingRecordIds.isNotEmpty()) return
        // Loads and polling are stopped before delete-all so their results cannot re-add records;
        // the deletingAll flag then makes loaders ignore whatever they receive.
        if (isDeleteAll) {
            cancelPendingLoads()
            cancelPollJob()
        }
        // Delete-all jobs share one fixed key, and single deletions use the record id. single()
        // holds because deleteRecord passes exactly one id.
        val deleteKey = if (isDeleteAll) "" else recordIds.single()

        mutableState.value = currentState.copy(
            firstPageLoading = if (isDeleteAll) false else currentState.firstPageLoading,
            loadingMore = if (isDeleteAll) false else currentState.loadingMore,
            deletingRecordIds = currentState.deletingRecordIds + recordIds,
            deletingAll = isDeleteAll
        )
        val repository = repository
        val job = scope.launch(start = CoroutineStart.LAZY) {
            val failedIds = mutableSetOf<String>()
            if (isDeleteAll) {
                runCatching { repository.deleteAllRecords() }
                    .onFailure { failure -> if (failure is CancellationException) throw failure }
            } else {
                // Ids are deleted one by one. Each failure is recorded while the rest still run,
                // and one message covers all failures.
                recordIds.forEach { recordId ->
                    runCatching { repository.deleteRecord(recordId) }
                        .onFailure { failure ->
                            if (failure is CancellationException) throw failure
                            failedIds += recordId
                        }
                }
                if (failedIds.isNotEmpty()) {
                    event.effects.send(
                        OutfitEffect.Message(R.string.dots_outfit_action_failed)
                    )
                }
            }
            // The job removes its own map entry; the lazy start ensures the entry exists by this
            // point.
            deleteJobs.remove(deleteKey)
            val finished = state.value
            mutableState.value = finished.copy(
                deletingRecordIds = finished.deletingRecordIds - recordIds,
                deletingAll = false
            )
            // Only ids that were deleted leave the list. A failed single delete skips
            // applyDeletion entirely, while delete-all always applies it.
            val deleted = recordIds - failedIds
            if ((isDeleteAll || deleted.isNotEmpty()) && applyDeletion(deleted, isDeleteAll)) {
                // applyDeletion returns true when the non-paged list needs a silent reload of the
                // first page.
                loadFirstPage(showLoading = true)
            }
        }
        deleteJobs[deleteKey] = job
        job.start()
    }

    /**
     * Removes ids from the local list and fixes up everything that referred to them. It returns
     * whether the caller should reload the first page silently. It serves both deletions and ids
     * the server reports as unavailable, and it cancels pending loads because their pages may
     * still contain the removed ids.
     */
    private fun applyDeletion(
        recordIds: Set<String>,
        isDeleteAll: Boolean = false
    ): Boolean {
        val currentState = state.value
        // Read before cancelPendingLoads, which clears pageJob and would otherwise hide that a
        // load was interrupted.
        val wasLoadingPage = pageJob?.isActive == true
        // Removed ids are remembered so that later loadMore pages skip them.
        dismissedIds += recordIds
        cancelPendingLoads()
        val remaining = currentState.overview.records.filterNot { recordIds.contains(it.id) }
        val remainingIds = remaining.mapTo(mutableSetOf(), OutfitRecord::id)
        // Selection order: keep the selected id if it survives; otherwise take the first survivor
        // at or after the old selection in displayed-then-record order; otherwise take the last
        // survivor. Example: displayed a, b, c, d with b selected; deleting b and c gives d, and
        // deleting b, c and d gives a. With nothing selected, the index is -1 and is clamped to 0.
        val displayedSnapshot = (currentState.displayRecords + currentState.overview.records)
            .distinctBy(OutfitRecord::id)
        val deletedIndex = displayedSnapshot.indexOfFirst {
            it.id == currentState.overview.selectedId
        }
        val selectedId = currentState.overview.selectedId
            ?.takeIf(remainingIds::contains)
            ?: displayedSnapshot
                .drop(maxOf(deletedIndex, 0))
                .firstOrNull { it.id in remainingIds }
                ?.id
            ?: displayedSnapshot.lastOrNull { it.id in remainingIds }?.id
        // History counts as exhausted once it has been loaded and has no more pages.
        val historyExhausted = currentState.historyLoaded && !currentState.hasMore
        val snapshotRoomIds = displayedSnapshot.map(OutfitRecord::id)
        // The room keeps at most 6 surviving ids, with existing room ids first and then the others
        // in displayed order.
        val roomRecordIds = ((currentState.overview.roomRecordIds + snapshotRoomIds))
            .distinct()
            .filter(remainingIds::contains)
        // The room still has more when over 6 records remain, or when it had more before and
        // history is not exhausted. Delete-all or an emptied list returns to MAIN and leaves
        // manage mode.
        mutableState.value = currentState.copy(
            overview = currentState.overview.copy(
                records = remaining,
                selectedId = selectedId,
                roomRecordIds = roomRecordIds
                    .take(6)
            ),
            firstPageLoading = false,
            dressingRoomHasMore = remaining.size > 6 ||
                (currentState.dressingRoomHasMore && !historyExhausted),
            historyLoaded = currentState.historyLoaded,
            historyRecordIds = currentState.historyRecordIds
                .filter(remainingIds::contains),
            loadingMore = false,
            surface = if (isDeleteAll || remaining.isEmpty()) {
                OutfitPageSurface.MAIN
            } else {
                currentState.surface
            },
            manageMode = !isDeleteAll && remaining.isNotEmpty() && currentState.manageMode,
            loadingPrevious = false
        )
        // In paged mode an interrupted page load is restarted here instead: room polling when
        // nothing is left, otherwise a silent first-page load.
        if (currentState.pagedRecords && wasLoadingPage) {
            if (isDeleteAll || remaining.isEmpty()) {
                scheduleRoomPolling()
            } else {
                loadFirstPage(showLoading = true)
            }
        }
        // Only non-paged mode asks for a reload: when a page load was interrupted, when a first
        // page was loading, or when 6 or fewer records remain while the server has more.
        return !currentState.pagedRecords &&
            (
                wasLoadingPage ||
                    currentState.firstPageLoading ||
                (
                    !historyExhausted &&
                        currentState.dressingRoomHasMore &&
                        remaining.size <= 6
                    )
                )
    }

    /**
     * Loads the next history batch of 20. Paged mode delegates to the forward adjacent page.
     * Otherwise the first batch uses no cursor and later ones need a non-empty cursor. It does
     * nothing during delete-all, while a batch is already loading, or when history has no more.
     */
    private fun loadMore() {
        if (pagedRepository() != null) {
            loadAdjacentPage(previous = false)
            return
        }
        val currentState = state.value
        if (
            currentState.deletingAll ||
            currentState.loadingMore ||
            (currentState.historyLoaded && !currentState.hasMore)
        ) {
            return
        }
        val cursor = if (currentState.historyLoaded) {
            // A loaded history without a usable cursor stops here, without setting loadingMore.
            currentState.cursor?.takeIf(String::isNotEmpty) ?: return
        } else {
            null
        }
        // The generation is captured but not bumped, and the job is not kept in pageJob, so only
        // another bump of pageGeneration discards it.
        val generation = pageGeneration
        mutableState.value = currentState.copy(loadingMore = true)
        scope.launch {
            try {
                val page = repository.fetchRecords(cursor = cursor, limit = 20)
                if (generation != pageGeneration) return@launch
                val latest = state.value
                val known = latest.overview.records.mapTo(mutableSetOf(), OutfitRecord::id)
                // Records dismissed locally are dropped from the page, so a stale server page
                // cannot re-add them.
                val fetched = page.records.filterNot { dismissedIds.contains(it.id) }
                val fetchedById = fetched.associateBy { it.id }
                val mergedExisting = latest.overview.records.map { current ->
                    val update = fetchedById[current.id] ?: return@map current
                    // When both versions are READY with the same non-blank imageFileId, the
                    // current imageUri replaces whatever mergeRecord produced.
                    mergeRecord(current, update).let { merged ->
                        if (
                            current.status == OutfitTryOnStatus.READY &&
                            update.status == OutfitTryOnStatus.READY &&
                            !current.imageFileId.isNullOrBlank() &&
                            current.imageFileId == update.imageFileId
                        ) {
                            merged.copy(imageUri = current.imageUri)
                        } else {
                            merged
                        }
                    }
                }
                // Known ids are updated in place, and new ids are added after them.
                val appended = fetched.filterNot { it.id in known }
                mutableState.value = latest.copy(
                    overview = latest.overview.copy(records = mergedExisting + appended),
                    cursor = page.cursor,
                    hasMore = page.hasMore,
                    loadingMore = false,
                    historyLoaded = true,
                    historyRecordIds = (
                        latest.historyRecordIds + fetched.map(OutfitRecord::id)
                        ).distinct()
                )
                startRefreshPolling()
            } catch (failure: CancellationException) {
                throw failure
            } catch (e: Exception) {
                // A superseded load leaves state alone.
                if (generation == pageGeneration) {
                    mutableState.value = state.value.copy(loadingMore = false)
                }
            }
        }
    }

    /**
     * Loads the first batch while visible; paged mode goes to loadPagedRoom. Otherwise it cancels
     * room polling, the current page load and any refresh, and starts a new generation. With
     * showLoading false, it shows firstPageLoading and on success replaces the whole state. With
     * showLoading true, it keeps the records and only updates cursor and hasMore.
     */
    private fun loadFirstPage(showLoading: Boolean = false) {
        if (!visible) return
        val currentState = state.value
        val pagedRepository = pagedRepository()
        if (pagedRepository != null) {
            loadPagedRoom(pagedRepository, showLoading)
            return
        }
        cancelRoomPollJob()
        pageJob?.cancel()
        refreshJob?.cancel()
        refreshJob = null
        val generation = ++pageGeneration
        mutableState.value = if (showLoading) {
            currentState.copy(loadingMore = false)
        } else {
            currentState.copy(
                firstPageLoading = true,
                firstPageFailed = false,
                loadingMore = false
            )
        }
        pageJob = scope.launch {
            runCatching {
                repository.fetchRecords(cursor = null, limit = 20)
            }.onSuccess { page ->
                if (generation != pageGeneration || state.value.deletingAll) return@onSuccess
                if (showLoading) {
                    mutableState.value = state.value.copy(
                        cursor = page.cursor,
                        hasMore = page.hasMore
                    )
                } else {
                    // Selection prefers the first record with isRead set and localRead not set,
                    // then the first record, and ends with none for an empty page.
                    val selected = page.records.find { it.isRead && !it.localRead }
                        ?: page.records.firstOrNull()
                    // Only the surface carries over; every field not listed takes
                    // OutfitPageState's default.
                    mutableState.value = OutfitPageState(
                        overview = OutfitOverview(
                            records = page.records,
                            selectedId = selected?.id
                        ),
                        surface = state.value.surface,
                        cursor = page.cursor,
                        hasMore = page.hasMore
                    )
                }
                startRefreshPolling()
            }.onFailure { failure ->
                if (failure is CancellationException) throw failure
                if (generation != pageGeneration || state.value.deletingAll) return@onFailure
                // A silent load that fails keeps firstPageFailed as it was, so a background
                // refresh does not put the page into an error state.
                mutableState.value = state.value.copy(
                    firstPageLoading = false,
                    firstPageFailed = if (showLoading) state.value.firstPageFailed else true
                )
            }
        }
    }

    /**
     * Loads a page of records around focusedRecordId, or an unanchored page. With showLoading set
     * and history already loaded, it runs silently: no anchor, no new generation and no loading
     * flags. Otherwise it starts a new generation, cancels any lookup and shows firstPageLoading.
     */
    private fun loadPagedRoom(repository: OutfitPagedRepository, showLoading: Boolean) {
        cancelRoomPollJob()
        pageJob?.cancel()
        val useNextPage = showLoading && state.value.historyLoaded
        val anchor = if (useNextPage) null else focusedRecordId
        var generation = pageGeneration
        if (!useNextPage) {
            generation = ++pageGeneration
            cancelLocate()
            mutableState.value = state.value.copy(
                firstPageLoading = true,
                firstPageFailed = false,
                loadingMore = false,
                loadingPrevious = false
            )
        }
        pageJob = scope.launch {
            runCatching {
                // A null page becomes an exception and goes through the failure branch.
                checkNotNull(repository.loadRecordPage(anchorCursor = null, anchorId = anchor))
            }.onSuccess { page ->
                if (!visible || generation != pageGeneration || state.value.deletingAll) {
                    return@onSuccess
                }
                val current = state.value
                val existingById = current.overview.records.associateBy(OutfitRecord::id)
                // The list is replaced by the page's records. Records already known are merged
                // with their new data, and known records missing from the page are dropped.
                val records = page.records.map { record ->
                    existingById[record.id]?.let { mergeRecord(it, record) } ?: record
                }
                // History counts as loaded after a silent reload or an anchored load.
                val loaded = useNextPage || anchor != null
                // The current selection stays even if it is not on the new page; only a missing
                // selection falls back to the first record.
                mutableState.value = current.copy(
                    overview = current.overview.copy(
                        records = records,
                        selectedId = current.overview.selectedId ?: records.firstOrNull()?.id
                    ),
                    firstPageLoading = false,
                    firstPageFailed = false,
                    cursor = page.nextCursor,
                    hasMore = page.nextCursor != null,
                    previousCursor = page.previousCursor,
                    hasPrevious = page.previousCursor != null,
                    historyLoaded = loaded,
                    historyRecordIds = if (loaded) {
                        (current.historyRecordIds + records.map(OutfitRecord::id))
                            .distinct()
                    } else {
                        current.historyRecordIds
                    },
                    loadingMore = false,
                    loadingPrevious = false,
                    dressingRoomHasMore = anchor == null || page.nextCursor != null
                )
                startRefreshPolling()
            }.onFailure { failure ->
                if (failure is CancellationException) throw failure
                if (generation != pageGeneration || state.value.deletingAll) return@onFailure
                // When the load was anchored, a failure shows a message, clears the anchor and
                // retries unanchored. A second failure then marks firstPageFailed.
                if (anchor != null) {
                    showRecordUnavailable()
                    return@onFailure
                }
                mutableState.value = state.value.copy(
                    firstPageLoading = false,
                    firstPageFailed = if (showLoading) state.value.firstPageFailed else true
                )
            }
        }
    }

    /**
     * Fetches the page after cursor, or the page before previousCursor when previous is true, and
     * merges it in. It needs paged mode, visibility, no first-page load, no delete-all and no load
     * already running in that direction. It does nothing without a cursor.
     */
    private fun loadAdjacentPage(previous: Boolean) {
        val pagedRepository = pagedRepository() ?: return
        val current = state.value
        if (
            !visible ||
            current.firstPageLoading ||
            current.deletingAll ||
            if (previous) current.loadingPrevious else current.loadingMore
        ) return
        val cursor = (if (previous) current.previousCursor else current.cursor) ?: return
        // The generation is captured but not bumped, so any full load, deletion or lookup in
        // between discards this page.
        val generation = pageGeneration
        mutableState.value = adjacentLoadingState(current, previous, loading = true)
        scope.launch {
            runCatching {
                checkNotNull(pagedRepository.loadRecordPage(anchorCursor = cursor))
            }.onSuccess { page ->
                if (!visible || generation != pageGeneration || state.value.deletingAll) return@onSuccess
                val latest = state.value
                val existing = latest.overview.records
                val known = existing.mapTo(mutableSetOf(), OutfitRecord::id)
                val fetchedById = page.records.associateBy(OutfitRecord::id)
                val merged = existing.map { record ->
                    fetchedById[record.id]?.let { mergeRecord(record, it) } ?: record
                }
                // New records go to the end of the list, for backward pages as well.
                val appended = page.records.filterNot { it.id in known }
                // Only the cursor for the loaded direction changes; the other direction keeps its
                // cursor and flag.
                mutableState.value = latest.copy(
                    overview = latest.overview.copy(records = merged + appended),
                    cursor = if (previous) latest.cursor else page.nextCursor,
                    hasMore = if (previous) latest.hasMore else page.nextCursor != null,
                    previousCursor = if (previous) page.previousCursor else latest.previousCursor,
                    hasPrevious = if (previous) {
                        page.previousCursor != null
                    } else {
                        latest.hasPrevious
                    },
                    loadingMore = false,
                    loadingPrevious = false,
                    historyLoaded = true,
                    historyRecordIds = (
                        latest.historyRecordIds + page.records.map(OutfitRecord::id)
                        ).distinct(),
                    dressingRoomHasMore = true
                )
                // Newly added records get a state refresh, which refreshExistingRecords skips when
                // a refresh or page load is already running.
                if (appended.isNotEmpty()) {
                    refreshExistingRecords(appended.map(OutfitRecord::id))
                }
            }.onFailure { failure ->
                if (failure is CancellationException) throw failure
                if (generation == pageGeneration) {
                    mutableState.value = adjacentLoadingState(state.value, previous, loading = false)
                }
            }
        }
    }

    /**
     * Fetches the page that holds recordId. If the record is on it, the list is replaced with that
     * page, the record is selected and the surface switches to MAIN. The caller has already bumped
     * locateGeneration through cancelLocate.
     */
    private fun locateRecord(recordId: String) {
        val pagedRepository = pagedRepository() ?: return
        // These local copies shadow the fields, and the checks below compare them with the fields
        // through this@OutfitPageViewModel.
        val locateGeneration = locateGeneration
        val pageGeneration = pageGeneration
        locateJob = scope.launch {
            runCatching {
                val page = checkNotNull(pagedRepository.loadRecordPage(anchorId = recordId))
                // A page without the record, a hidden page or a newer lookup ends silently.
                // return@runCatching counts as success, so no message is sent.
                if (
                    !page.records.any { it.id == recordId } ||
                    !visible ||
                    locateGeneration != this@OutfitPageViewModel.locateGeneration
                ) {
                    return@runCatching
                }
                // Pending loads are cancelled and their generation bumped so they cannot overwrite
                // the located page.
                cancelPendingLoads()
                cancelRoomPollJob()
                val latest = state.value
                mutableState.value = latest.copy(
                    overview = latest.overview.copy(
                        records = page.records,
                        selectedId = recordId
                    ),
                    firstPageLoading = false,
                    firstPageFailed = false,
                    cursor = page.nextCursor,
                    hasMore = page.nextCursor != null,
                    previousCursor = page.previousCursor,
                    hasPrevious = page.previousCursor != null,
                    historyLoaded = true,
                    historyRecordIds = (
                        latest.historyRecordIds + page.records.map(OutfitRecord::id)
                        ).distinct(),
                    loadingMore = false,
                    loadingPrevious = false,
                    dressingRoomHasMore = true,
                    surface = OutfitPageSurface.MAIN
                )
                startRefreshPolling()
            }.onFailure { failure ->
                if (failure is CancellationException) throw failure
                // The message is shown only when neither a newer lookup nor a newer page load has
                // started since this one.
                if (
                    visible &&
                    locateGeneration == this@OutfitPageViewModel.locateGeneration &&
                    pageGeneration == this@OutfitPageViewModel.pageGeneration
                ) {
                    event.effects.send(
                        OutfitEffect.Message(R.string.dots_outfit_record_unavailable)
                    )
                }
            }
        }
    }

    /**
     * Reloads the page silently after 30000 ms, as long as the page is visible and
     * overview.colorReport.status equals 1. If a page load or refresh is still running when the
     * wait ends, it waits another 30000 ms instead of competing with it.
     */
    private fun scheduleRoomPolling() {
        cancelRoomPollJob()
        if (!visible || state.value.overview.colorReport.status != 1) return
        roomPollJob = scope.launch {
            delay(30000L)
            if (!visible || state.value.overview.colorReport.status != 1) return@launch
            if (pageJob?.isActive == true || refreshJob?.isActive == true) {
                scheduleRoomPolling()
            } else {
                loadFirstPage(showLoading = true)
            }
        }
    }

    /**
     * Used when an anchored paged load fails. trySend does not suspend; after it, the anchor is
     * cleared and a full, unanchored load with firstPageLoading runs.
     */
    private fun showRecordUnavailable() {
        event.effects.trySend(
            OutfitEffect.Message(R.string.dots_outfit_record_unavailable)
        )
        focusedRecordId = null
        loadFirstPage()
    }

    /**
     * The generation is bumped before the cancel, so even a lookup past its last suspension point
     * sees that it was superseded.
     */
    private fun cancelLocate() {
        locateGeneration++
        locateJob?.cancel()
        locateJob = null
    }

    /**
     * Cancels the tracked loads and bumps pageGeneration, which also keeps untracked loadMore and
     * adjacent-page coroutines from applying their results.
     */
    private fun cancelPendingLoads() {
        pageJob?.cancel()
        pageJob = null
        refreshJob?.cancel()
        refreshJob = null
        pageGeneration++
    }

    /**
     * Applies polled states to the known records; ids in the page that are not listed are ignored.
     */
    private fun mergeRecordStates(page: OutfitRecordStatesPage) {
        val currentState = state.value
        if (currentState.deletingAll) return
        val knownRecords = currentState.overview.records
        val statesById = page.states.associateBy(OutfitRecordState::recordId)
        val updatedRecords = knownRecords.map { record ->
            val update = statesById[record.id] ?: return@map record
            // A READY report is taken only for a record that is already READY. A GENERATING or
            // FAILED record keeps its status and is picked up in completedIds below. Example:
            // GENERATING with update READY stays GENERATING, then refreshExistingRecords fetches
            // it. progress is cleared, and isRead never goes back to false.
            record.copy(
                status = if (
                    update.status == OutfitTryOnStatus.READY &&
                    record.status != OutfitTryOnStatus.READY
                ) {
                    record.status
                } else {
                    update.status
                },
                isRead = record.isRead || update.isRead,
                progress = null,
                hasShareImage = update.hasShareImage,
                shareImageStatus = update.shareImageStatus
            )
        }
        val unavailableIds = page.unavailableIds.toSet()
        mutableState.value = currentState.copy(
            overview = currentState.overview.copy(records = updatedRecords)
        )
        // Unavailable ids are removed like deletions. If that asks for a reload, the silent
        // first-page load replaces the remaining steps.
        if (unavailableIds.isNotEmpty()) {
            val deletionLoadsFirstPage = applyDeletion(unavailableIds)
            if (deletionLoadsFirstPage) {
                loadFirstPage(showLoading = true)
                return
            }
        }
        // Uses knownRecords from before the update, so completion is judged on the old status.
        val completedIds = knownRecords
            .filterNot { it.id in unavailableIds }
            .filter { record ->
                statesById[record.id]?.status == OutfitTryOnStatus.READY &&
                    (
                        record.status == OutfitTryOnStatus.GENERATING ||
                            record.status == OutfitTryOnStatus.FAILED
                        )
            }
            .map(OutfitRecord::id)
        if (completedIds.isNotEmpty()) refreshExistingRecords(completedIds)
        // After removals, an emptied paged list fetches a neighbouring page, and a history surface
        // that has not loaded yet starts loadMore.
        if (
            unavailableIds.isNotEmpty() &&
            state.value.pagedRecords &&
            state.value.overview.records.isEmpty()
        ) {
            loadMoreIfNeeded()
        } else if (
            unavailableIds.isNotEmpty() &&
            state.value.surface == OutfitPageSurface.HISTORY &&
            !state.value.historyLoaded
        ) {
            loadMore()
        }
    }

    /**
     * Prefers the forward page and falls back to the previous one; with neither cursor, nothing is
     * loaded.
     */
    private fun loadMoreIfNeeded() {
        val current = state.value
        val previous = when {
            current.cursor != null -> false
            current.previousCursor != null -> true
            else -> return
        }
        loadAdjacentPage(previous)
    }

    private fun cancelPollJob() {
        pollJob?.cancel()
        pollJob = null
    }

    private fun cancelRoomPollJob() {
        roomPollJob?.cancel()
        roomPollJob = null
    }

    /**
     * A null result selects the non-paged path throughout.
     */
    private fun pagedRepository(): OutfitPagedRepository? =
        repository as? OutfitPagedRepository

    private fun isGenerating(record: OutfitRecord): Boolean =
        record.status == OutfitTryOnStatus.GENERATING

    /**
     * Sets only the loading flag for the requested direction.
     */
    private fun adjacentLoadingState(
        currentState: OutfitPageState,
        previous: Boolean,
        loading: Boolean
    ): OutfitPageState =
        if (previous) {
            currentState.copy(loadingPrevious = loading)
        } else {
            currentState.copy(loadingMore = loading)
        }

    companion object
}
