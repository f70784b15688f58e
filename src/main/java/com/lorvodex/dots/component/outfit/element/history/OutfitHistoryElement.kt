/*
 * Shows the outfit try-on history as a four-column grid of image cards, turning taps and scroll
 * positions into OutfitAction events and redrawing from the view model's state flow. render is the
 * hub: it runs on every state emission collected in onViewCreated, toggles the browse and manage
 * bars, resubmits cards only when cached inputs change, keeps the scroll anchor as pages change,
 * and posts the exposure-tracking and load-more runnables. The scroll listener and a global layout
 * listener also drive paging and exposure tracking. The bound flag, set in onViewCreated and
 * cleared in onDestroy, guards posted work so nothing touches the binding after teardown.
 */
package com.lorvodex.dots.component.outfit.element.history

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsOutfitHistoryBinding
import com.lorvodex.dots.component.outfit.data.OutfitOverview
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitPageSurface
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus
import com.lorvodex.dots.component.outfit.element.OutfitElementViewModel
import com.lorvodex.dots.component.outfit.element.card.OutfitCardMode
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCard
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCardAdapter
import com.lorvodex.dots.component.outfit.page.OutfitAction
import com.lorvodex.dots.component.outfit.page.OutfitElementEvent
import com.lorvodex.dots.component.outfit.track.IDotsOutfitTrackHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OutfitHistoryElement : IViewBindingElement<OutfitPageState, OutfitElementEvent, OutfitElementViewModel, DotsOutfitHistoryBinding>() {
    /**
     * Saved layout-manager state, read only in onViewCreated after the adapter is attached and
     * then cleared, so setPendingState has to come before view creation to take effect.
     */
    private var pendingState: Parcelable? = null
    /**
     * True from onViewCreated until onDestroy; render retries, posted runnables and applyColors
     * all check it before touching the binding.
     */
    private var bound = false
    /**
     * These five fields record what the adapter was last built from, and render resubmits cards
     * only when one of them differs from the new state; they start null, so the first render
     * always submits.
     */
    private var lastOverview: OutfitOverview? = null
    private var lastManageMode: Boolean? = null
    private var lastKeys: List<String>? = null
    private var lastSelectedIds: Set<String>? = null
    private var lastLoading: Boolean? = null
    /**
     * Armed by render when a previously shown record disappears, so loadMoreIfNeeded keeps asking
     * for pages until the grid can scroll or no pages remain.
     */
    private var pendingLoadMore = false
    /**
     * Cursor of the last LoadMoreHistory sent by loadMoreIfNeeded, so repeated layout passes do
     * not send the same request twice while it is in flight.
     */
    private var lastLoadMoreCursor: String? = null
    private var visible = false
    /**
     * True when the previous render was on the HISTORY surface with records; a render that finds
     * it false treats the history as just opened.
     */
    private var hadRecords = false
    /**
     * Resolved on first use; it may be null, in which case every tracking call below is skipped.
     */
    private val trackHelper: IDotsOutfitTrackHelper? by lazy {
        val helper = diScope.get(IDotsOutfitTrackHelper::class)
        if (helper != null) checkParentDeclare(helper, this)
        helper
    }
    /**
     * Ids whose exposure has been reported, so each record is reported once until render clears
     * the set on leaving the HISTORY surface.
     */
    private val trackedIds = linkedSetOf<String>()
    private val trackExposureTask = Runnable {
        trackVisibleItems()
    }
    private val loadMoreTask = Runnable {
        loadMoreIfNeeded()
    }
    /**
     * Runs after every global layout, so the fill and exposure checks see the grid once new items
     * have been measured.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        loadMoreIfNeeded()
        trackVisibleItems()
    }
    /**
     * Record ids in display order from the last render; grid positions index into this list.
     */
    private var recordIds = emptyList<String>()
    /**
     * onLongImage reports a 1-based position before entering manage mode: an id at index 2 gives
     * setCount(3), while an unknown id gives indexOf -1, hence 0, and no count.
     */
    private val adapter = OutfitImageCardAdapter(
        mode = OutfitCardMode.HISTORY,
        onImage = { event.actions.tryEmit(OutfitAction.SelectRecord(it)) },
        onRemove = { event.actions.tryEmit(OutfitAction.DeleteRecord(it)) },
        onLongImage = {
            val index = recordIds.indexOf(it) + 1
            if (index > 0) trackHelper?.setCount(index)
            event.actions.tryEmit(OutfitAction.EnterManageMode)
        }
    )
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // render skips updates while paged history is scrolling, so going idle posts a render of
        // the latest state; starting a drag with position 0 or the last record visible asks for
        // the previous or next page.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && bound && viewModel.state.value.pagedRecords) {
                recyclerView.post {
                    if (bound) render(viewModel.state.value)
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && viewModel.state.value.pagedRecords) {
                val layout = recyclerView.layoutManager as GridLayoutManager
                if (layout.findFirstVisibleItemPosition() == 0) {
                    event.actions.tryEmit(OutfitAction.LoadPreviousHistory)
                }
                if (layout.findLastVisibleItemPosition() == recordIds.lastIndex) {
                    event.actions.tryEmit(OutfitAction.LoadMoreHistory)
                }
            }
        }

        // Tracks exposure on every scroll; on the HISTORY surface, scrolling up within the first
        // four positions loads earlier records, and scrolling down within the last four loads
        // more, e.g. 40 items with last visible 36 passes 36 >= 36.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            trackVisibleItems()
            val layout = recyclerView.layoutManager as? GridLayoutManager ?: return
            val state = viewModel.state.value
            if (state.surface != OutfitPageSurface.HISTORY) return
            if (dy < 0 && state.previousCursor != null && layout.findFirstVisibleItemPosition() < 4) {
                event.actions.tryEmit(OutfitAction.LoadPreviousHistory)
            }
            if (dy <= 0) return
            if (state.hasMore && !state.loadingMore && !state.firstPageLoading && layout.findLastVisibleItemPosition() >= layout.itemCount - 4) {
                event.actions.tryEmit(OutfitAction.LoadMoreHistory)
            }
        }
    }

    override fun inflateBinding(context: Context, parentView: ViewGroup?) = DotsOutfitHistoryBinding.inflate(LayoutInflater.from(context), parentView, false)

    override fun bindViews(binding: DotsOutfitHistoryBinding) = Unit

    override fun viewModelClass() = OutfitElementViewModel::class

    /**
     * bound is set first because applyColors returns early while it is false.
     */
    override fun onViewCreated(view: View) {
        val viewBinding = getBinding()
        bound = true
        applyColors()
        viewBinding.records.layoutManager = GridLayoutManager(context, 4)
        viewBinding.records.adapter = adapter
        viewBinding.records.itemAnimator = null
        viewBinding.records.addOnScrollListener(scrollListener)
        viewBinding.records.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        viewBinding.close.setOnClickListener {
            trackHelper?.onResume()
            event.actions.tryEmit(OutfitAction.ShowSurface(OutfitPageSurface.MAIN))
        }
        viewBinding.deleteEntry.setOnClickListener {
            trackHelper?.onStop()
            event.actions.tryEmit(OutfitAction.EnterManageMode)
        }
        viewBinding.deleteAll.setOnClickListener { event.actions.tryEmit(OutfitAction.RequestDeleteAll) }
        viewBinding.done.setOnClickListener { event.actions.tryEmit(OutfitAction.ExitManageMode) }
        viewModel.state.onEach(::render).launchIn(getCoroutineScope())
        pendingState?.let { viewBinding.records.layoutManager?.onRestoreInstanceState(it) }
        pendingState = null
    }

    override fun onDestroy() {
        // Called while bound is still true so the exposure task is removed from the list; clearing
        // bound then makes any other posted runnable return at once.
        setVisible(false)
        bound = false
        pendingLoadMore = false
        lastLoadMoreCursor = null
        getBinding().records.removeCallbacks(loadMoreTask)
        getBinding().records.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        getBinding().records.removeOnScrollListener(scrollListener)
        getBinding().records.adapter = null
        adapter.release()
        super.onDestroy()
    }

    fun setPendingState(state: Parcelable?) {
        pendingState = state
    }

    /**
     * Same value is a no-op; before binding only the flag is stored. Tracking is posted rather
     * than run so it sees the finished layout.
     */
    fun setVisible(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        if (!bound) return
        getBinding().records.removeCallbacks(trackExposureTask)
        if (visible) getBinding().records.post(trackExposureTask)
    }

    private fun render(state: OutfitPageState) {
        val overview = state.overview
        getBinding().browseActions.isVisible = !state.manageMode
        getBinding().manageActions.isVisible = state.manageMode
        val pairs = state.displayRecords
        val layout = getBinding().records.layoutManager as GridLayoutManager
        // Calling into the adapter during layout computation is deferred to the next frame,
        // rendering whatever state is current then.
        if (state.pagedRecords && getBinding().records.isComputingLayout) {
            getBinding().records.post {
                if (bound) render(viewModel.state.value)
            }
            return
        }
        // First render of paged history after it had no records, used below to jump to the
        // selected record.
        val openHistory = state.pagedRecords && state.surface == OutfitPageSurface.HISTORY && !hadRecords
        // Updates are dropped while scrolling; the idle callback in the scroll listener
        // re-renders.
        if (state.pagedRecords && state.surface == OutfitPageSurface.HISTORY && getBinding().records.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        // Remember the first visible record and its offset so the anchor can be kept after new pages arrive.
        val prefetch = layout.findFirstVisibleItemPosition()
        // If the record at position 8 sits 30 px above the top and later moves to index 12, the
        // anchor step below scrolls to 12 with offset -30.
        val first = recordIds.getOrNull(prefetch)
        val second = layout.findViewByPosition(prefetch)?.let { layout.getDecoratedTop(it) }
        val last = recordIds.lastOrNull()
        val nextIds = pairs.map { it.id }
        // A missing old id means the list may no longer fill the view, so load-more is armed and
        // its duplicate guard reset.
        if (nextIds != recordIds) {
            val target = nextIds.toHashSet()
            if (recordIds.any { item -> item !in target }) {
                pendingLoadMore = true
                lastLoadMoreCursor = null
            }
            recordIds = nextIds
        }
        // Leaving the HISTORY surface cancels pending exposure work and forgets reported ids, so
        // reopening reports them again.
        if (state.surface != OutfitPageSurface.HISTORY) {
            getBinding().records.removeCallbacks(trackExposureTask)
            trackedIds.clear()
        }
        getBinding().deleteEntry.isVisible = pairs.isNotEmpty()
        // Delete-all stays disabled while any single or bulk deletion is running.
        getBinding().deleteAll.isEnabled = !state.deletingAll && state.deletingRecordIds.isEmpty()
        if (overview != lastOverview || state.manageMode != lastManageMode || state.historyRecordIds != lastKeys || state.deletingRecordIds != lastSelectedIds || state.deletingAll != lastLoading) {
            adapter.submit(pairs.map { item ->
                OutfitImageCard(
                    id = item.id,
                    uri = item.imageUri,
                    description = DotsModuleCenter.appAbilityModule.getString(R.string.dots_outfit_history),
                    busy = item.status == OutfitTryOnStatus.GENERATING,
                    failed = item.status == OutfitTryOnStatus.FAILED,
                    selected = item.id == overview.selectedId,
                    manageMode = state.manageMode,
                    removing = state.deletingAll || item.id in state.deletingRecordIds,
                    removeImageAlpha = item.isSourceTypeOne
                )
            })
            lastKeys = state.historyRecordIds
            lastOverview = overview
            lastManageMode = state.manageMode
            lastSelectedIds = state.deletingRecordIds
            lastLoading = state.deletingAll
        }
        // Scrolls to the start of the selected record's row: index 9 with four spans gives 9 - 1 =
        // 8. A selection near either end also requests the adjacent page at once, since no scroll
        // will trigger it.
        if (openHistory) {
            val saved = recordIds.indexOf(overview.selectedId)
            if (saved >= 0) {
                val nextIndex = saved - saved % layout.spanCount
                layout.scrollToPositionWithOffset(nextIndex, 0)
            }
            if (saved in 0 until 4 && state.previousCursor != null) event.actions.tryEmit(OutfitAction.LoadPreviousHistory)
            if (saved >= pairs.size - 4 && state.hasMore) event.actions.tryEmit(OutfitAction.LoadMoreHistory)
        } else if (state.pagedRecords && hadRecords && last != recordIds.lastOrNull()) {
            val nextIndex = recordIds.indexOf(first)
            if (nextIndex >= 0 && second != null) {
                layout.scrollToPositionWithOffset(nextIndex, second)
            }
        }
        // Computed after the open check so the next render compares against this one.
        hadRecords = state.surface == OutfitPageSurface.HISTORY && pairs.isNotEmpty()
        if (visible) {
            getBinding().records.removeCallbacks(trackExposureTask)
            getBinding().records.post(trackExposureTask)
        }
        // Posted so the fill check runs after the adapter update has been laid out.
        if (pendingLoadMore) {
            getBinding().records.removeCallbacks(loadMoreTask)
            getBinding().records.post(loadMoreTask)
        }
    }

    // Requests the next page while the loaded records do not fill the list.
    private fun loadMoreIfNeeded() {
        // Waits, keeping the flag, during first-page loads, deletions, an ongoing load or before
        // history has loaded; disarms when no more pages exist.
        if (!bound || !pendingLoadMore) return
        val state = viewModel.state.value
        if (state.surface != OutfitPageSurface.HISTORY || state.firstPageLoading || state.deletingAll || state.deletingRecordIds.isNotEmpty() || state.loadingMore || !state.historyLoaded) return
        if (!state.hasMore) {
            pendingLoadMore = false
            return
        }
        val layout = getBinding().records
        // Fill is judged only on a laid-out list with children and no pending updates; otherwise
        // the layout listener retries later.
        if (layout.height > 0 && layout.childCount != 0 && !layout.isLayoutRequested && !layout.isComputingLayout && !layout.hasPendingAdapterUpdates()) {
            // Any scrollable direction means the records already overflow the view, so nothing
            // more is needed.
            if (layout.canScrollVertically(-1) || layout.canScrollVertically(1)) {
                pendingLoadMore = false
                return
            }
            // A null or blank cursor leaves the request armed without emitting.
            val cursor = state.cursor?.ifBlank { null } ?: return
            if (cursor == lastLoadMoreCursor) return
            // The cursor is recorded only if the emission was accepted, so a dropped event is
            // retried on a later layout.
            if (event.actions.tryEmit(OutfitAction.LoadMoreHistory)) {
                lastLoadMoreCursor = cursor
            }
        }
    }

    /**
     * Reports each newly seen record's 1-based position while visible on HISTORY: with positions 4
     * to 11 shown and the id at 4 unseen, setImageIndex(5) is called. Pending layout or adapter
     * updates are skipped because positions may not match recordIds.
     */
    private fun trackVisibleItems() {
        if (!bound || !visible || viewModel.state.value.surface != OutfitPageSurface.HISTORY) return
        val layout = getBinding().records
        if (!layout.isShown || layout.isLayoutRequested || layout.hasPendingAdapterUpdates()) return
        val manager = layout.layoutManager as? GridLayoutManager ?: return
        val start = manager.findFirstVisibleItemPosition()
        val end = manager.findLastVisibleItemPosition()
        if (start < 0 || end < start) return
        for (position in start..end) {
            val id = recordIds.getOrNull(position) ?: continue
            if (trackedIds.add(id)) trackHelper?.setImageIndex(position + 1)
        }
    }

    /**
     * No-op until bound. In dark mode the icon tint is cleared to null; otherwise both icons are
     * tinted with the title color.
     */
    fun applyColors() {
        if (!bound) return
        val dark = DotsModuleCenter.appAbilityModule.isDarkMode()
        val title = DotsModuleCenter.appAbilityModule.getColor(context, if (!dark) R.color.dots_outfit_title else R.color.dots_outfit_sheet_title_night)
        val icon = DotsModuleCenter.appAbilityModule.getColor(context, if (!dark) R.color.dots_outfit_hint else R.color.dots_outfit_sheet_action_night)
        val line = DotsModuleCenter.appAbilityModule.getColor(context, if (!dark) R.color.dots_outfit_divider else R.color.dots_outfit_sheet_divider_night)
        val tint = when {
            dark -> null
            else -> ColorStateList.valueOf(title)
        }
        getBinding().title.setTextColor(title)
        getBinding().deleteAll.setTextColor(icon)
        getBinding().done.setTextColor(icon)
        getBinding().browseDivider.setBackgroundColor(line)
        getBinding().manageDivider.setBackgroundColor(line)
        getBinding().deleteIcon.backgroundTintList = tint
        getBinding().closeIcon.backgroundTintList = tint
    }
}
