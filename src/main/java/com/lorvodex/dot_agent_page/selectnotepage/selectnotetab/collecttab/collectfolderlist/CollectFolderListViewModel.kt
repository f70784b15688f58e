/*
 * Keeps a paged list of collection folder cards and each folder's selection state, and publishes
 * both as StateFlows for the UI. loadBoardData fetches a page through an Rx chain, running the
 * request on the io scheduler and handling the response on the main thread. It then merges the
 * page into the card list inside viewModelScope, laying the cached selectionStates and
 * selectedCounts over each card. Checkbox taps, folder detail results, confirm and dismiss events,
 * the selectAllFolders flag on the data, and restoreSelection all write those folderId-keyed maps
 * first and then emit a new card list. The maps are not cleared on reload, so folders fetched
 * later pick up state through allSelected or the restore data.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import androidx.lifecycle.viewModelScope

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.BoardListResponseParser
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderSelectionState
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The event object comes from createEvent. Its flows carry the folder click, checkbox, detail
 * result, confirm, dismiss and count signals used below.
 */
class CollectFolderListViewModel :
    IViewModel<CollectFolderListModel, CollectFolderListEvent>() {

    // ==================== 分页状态 ====================

    private var page = 1
    /**
     * Set from each successful response's hasNoMore flag; loadMoreIfNeeded checks it before
     * fetching.
     */
    private var hasMore = true
    /**
     * Set before a request and cleared in both the success and the error callback, so only one
     * request runs at a time and page moves once per response.
     */
    private var isLoading = false

    // ==================== StateFlow ====================

    private val _foldersState = MutableStateFlow<List<FolderCardModel>>(emptyList())
    /**
     * Every update emits a whole new list of copied cards rather than changing cards in place.
     */
    val folders: StateFlow<List<FolderCardModel>> = _foldersState.asStateFlow()

    /**
     * Starts as Loading and becomes Empty or Normal after a success; Error is emitted only when a
     * first-page load fails.
     */
    private val _viewStateFlow = MutableStateFlow<CollectFolderListViewState>(CollectFolderListViewState.Loading)
    val viewState: StateFlow<CollectFolderListViewState> = _viewStateFlow.asStateFlow()

    // ==================== 选择状态缓存 ====================

    /** 每个文件夹的最终选择状态: folderId -> FolderSelectionState */
    private val selectionStates = mutableMapOf<String, FolderSelectionState>()

    /** 每个文件夹已选中的笔记/画板数量: folderId -> count */
    private val selectedCounts = mutableMapOf<String, Int>()

    /** 已选中的画板ID集合（NORMAL模式时使用） */
    private val selectedIds = mutableSetOf<String>()

    /** 全选标志（加载更多时应用到新加载的文件夹） */
    private var allSelected = false

    /** 回填数据（恢复选择时使用） */
    private var restoreData: RestoreData? = null

    /** 是否已应用回填数据 */
    private var restoreApplied = false

    /** 回填 map（folderId -> RestoreData） */
    private var restoreDataMap: Map<String, RestoreData> = emptyMap()

    // ==================== 文件夹详情缓存管理 ====================

    /**
     * 每个文件夹的详情选择结果缓存: folderId -> cache
     */
    private val detailCaches = mutableMapOf<String, FolderDetailCache>()
    /**
     * Holds every request subscription so that dispose can cancel the ones still pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * 获取当前收藏夹已选择的 ID 列表。
     */
    fun getSelectedIdList(): List<String> {
        // Returns a snapshot. The set is filled by a NORMAL restore, by checked folders and by
        // detail results that come back as ALL, and it is emptied by select-all and reset.
        return selectedIds.toList()
    }

    /**
     * 获取指定文件夹的选择状态（用于打开详情弹窗）。
     * 如果已有缓存的详情结果，返回缓存的选择数据；否则根据当前选择状态推断。
     */
    fun getFolderSelection(folderId: String): Pair<SelectMode, List<String>> {
        // 已缓存过详情结果
        detailCaches[folderId]?.let {
            // A cached detail result wins over the inferred state, so reopening a folder shows the
            // exact picks made before.
            return Pair(it.selectMode, it.selectedIds)
        }

        // 根据当前状态推断
        return when (selectionStates[folderId] ?: FolderSelectionState.NONE) {
            // Only ALL maps to SelectMode.ALL. NONE and DISABLE both give NORMAL with an empty
            // list, so a partial selection can only be recovered from the cache.
            FolderSelectionState.ALL -> {
                // 全选模式下传空列表
                Pair(SelectMode.ALL, emptyList())
            }
            else -> {
                Pair(SelectMode.NORMAL, emptyList())
            }
        }
    }

    // ==================== 数据加载 ====================

    fun loadBoardData(isLoadMore: Boolean = false) {
        // A call made while a request is in flight is dropped, and this includes a refresh.
        if (isLoading) return
        isLoading = true

        if (!isLoadMore) {
            // A refresh restarts paging at 1. The old cards are replaced in the success handler,
            // not here.
            page = 1
            hasMore = true
            viewModelScope.launch {
                _viewStateFlow.emit(CollectFolderListViewState.Loading)
            }
        }

        // The page number is read when the call is built, and the page size is fixed at 20; after
        // the first success page becomes 2.
        val disposable = AgentDotsRepository.instance
            .getBoards(page = page, pageSize = 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    isLoading = false
                    hasMore = !response.hasNoMore
                    // Only a successful response moves the page forward, so a failed page is asked
                    // for again with the same number.
                    page++

                    val boardFolders = BoardListResponseParser.parseFolderCards(response)

                    // The merge runs in a coroutine because the emit calls suspend.
                    viewModelScope.launch {
                        val allFolders = if (isLoadMore) {
                            // Load-more appends to the cards already shown. A refresh starts
                            // empty, but the selection maps are kept, so a folder that comes back
                            // shows its saved state.
                            _foldersState.value
                        } else {
                            emptyList()
                        }

                        // 加载更多时，将已有文件夹的选择状态应用到新加载的文件夹
                        if (isLoadMore) {
                            // allSelected takes precedence over restore data. Both helpers write
                            // the maps before the merge below reads them.
                            if (allSelected) {
                                applySelectAll(boardFolders)
                            } else if (restoreApplied) {
                                restoreFolderStates(boardFolders)
                            }
                        }

                        // State falls back to the card's parsed state and count to the card's
                        // parsed count. applySelectAll writes only state, so those cards keep
                        // their parsed count.
                        val updated = (allFolders + boardFolders).map { card ->
                            val savedState = selectionStates[card.folderId] ?: card.selectionState
                            val savedCount = selectedCounts[card.folderId]

                            val displayCount = savedCount ?: card.selectedCount

                            card.copy(
                                selectedCount = displayCount,
                                selectionState = savedState
                            )
                        }
                        _foldersState.emit(updated)

                        // Empty only when the merged list is empty; a load-more that returns
                        // nothing leaves Normal.
                        val stateView = if (updated.isEmpty()) {
                            CollectFolderListViewState.Empty
                        } else {
                            CollectFolderListViewState.Normal
                        }
                        _viewStateFlow.emit(stateView)

                        // 首次加载时发送文件夹数量
                        if (!isLoadMore) {
                            // Emits the number of cards after a refresh, which is at most 20 for
                            // the first page.
                            event.selectedCountFlow.emit(updated.size)
                        }
                    }
                },
                { error ->
                    isLoading = false
                    // The page logged is the one that failed, since it was not incremented.
                    log.error("CollectFolderListViewModel.loadBoardData failed, isLoadMore=$isLoadMore, page=$page, err=${error.message}")

                    viewModelScope.launch {
                        // A failed load-more leaves the view state as it is, and hasMore is
                        // unchanged, so the next scroll tries again.
                        if (!isLoadMore) {
                            _viewStateFlow.emit(CollectFolderListViewState.Error)
                        }
                    }
                }
            )
        disposables.add(disposable)
    }

    /**
     * 恢复选择状态。
     */
    suspend fun restoreSelection(restore: RestoreData?, restoreMap: Map<String, RestoreData>) {
        // One-shot: later calls are ignored even if they carry other data. The flag also makes
        // load-more apply restore data to new pages.
        if (restoreApplied) return
        restoreApplied = true
        restoreData = restore
        restoreDataMap = restoreMap

        // 回填已选中的 ID 集合（用于文件夹卡片显示）
        if (restore != null && restore.selectMode == SelectMode.NORMAL) {
            // Only an overall NORMAL restore replaces selectedIds; ALL and DISABLE leave the set
            // as it is.
            selectedIds.clear()
            selectedIds.addAll(restore.idList)
        }

        // 将回填数据写入详情缓存
        for ((folderId, data) in restoreMap) {
            // The preview keeps up to five ids in NORMAL mode; the other modes keep none.
            val firstFewIds = when (data.selectMode) {
                SelectMode.NORMAL -> data.idList.take(5)
                SelectMode.ALL -> emptyList()
                SelectMode.DISABLE -> emptyList()
            }
            detailCaches[folderId] = FolderDetailCache(
                selectMode = data.selectMode,
                selectedIds = data.idList,
                firstFewSelectedIds = firstFewIds
            )

            // 回填文件夹卡片状态
            selectionStates[folderId] = when (data.selectMode) {
                SelectMode.ALL -> FolderSelectionState.ALL
                // NORMAL with some picks is shown as DISABLE, the partial state, and an empty
                // NORMAL is shown as NONE.
                SelectMode.NORMAL -> if (data.idList.isEmpty()) FolderSelectionState.NONE else FolderSelectionState.DISABLE
                SelectMode.DISABLE -> FolderSelectionState.DISABLE
            }

            val folderCard = _foldersState.value.firstOrNull { it.folderId == folderId }
            // The total comes from the card's raw JSON "total" and is 0 if the folder is not
            // loaded yet. With a total of 30, ALL gives 30 and DISABLE with 4 ids gives 26.
            val total = folderCard?.rawData?.optInt("total", 0) ?: 0
            val count = when (data.selectMode) {
                SelectMode.ALL -> total
                SelectMode.NORMAL -> data.idList.size
                SelectMode.DISABLE -> total - data.idList.size
            }
            selectedCounts[folderId] = count
        }

        // 回填未在 map 中的文件夹
        if (restore != null) {
            // Folders not in the map are inferred from the overall restore, but only those loaded
            // now; later pages go through restoreFolderStates.
            when (restore.selectMode) {
                SelectMode.ALL -> {
                    // ALL 模式下未在 map 中的文件夹全部视为 ALL
                    for (folder in _foldersState.value) {
                        if (!selectionStates.containsKey(folder.folderId)) {
                            selectionStates[folder.folderId] = FolderSelectionState.ALL
                        }
                    }
                }
                SelectMode.NORMAL -> {
                    // NORMAL 模式下未在 map 中的文件夹，不在 idList 中则为 NONE，在则为 ALL
                    for (folder in _foldersState.value) {
                        if (!selectionStates.containsKey(folder.folderId)) {
                            // Here idList is matched against folder ids. With idList [a] and
                            // folders a and b, a becomes ALL and b becomes NONE.
                            selectionStates[folder.folderId] = if (restore.idList.contains(folder.folderId)) {
                                FolderSelectionState.ALL
                            } else {
                                FolderSelectionState.NONE
                            }
                        }
                    }
                }
                SelectMode.DISABLE -> {
                    // DISABLE 模式下未在 map 中的文件夹，不在 idList 中则为 ALL，在则为 NONE
                    for (folder in _foldersState.value) {
                        if (!selectionStates.containsKey(folder.folderId)) {
                            // DISABLE is the inverse: listed folders become NONE and the rest
                            // become ALL.
                            selectionStates[folder.folderId] = if (restore.idList.contains(folder.folderId)) {
                                FolderSelectionState.NONE
                            } else {
                                FolderSelectionState.ALL
                            }
                        }
                    }
                }
            }
        }

        // 刷新 UI
        val updated = _foldersState.value.map { card ->
            val savedState = selectionStates[card.folderId] ?: card.selectionState
            // Counts exist only for folders that were in the map; inferred folders keep their
            // card's count.
            val savedCount = selectedCounts[card.folderId]
            card.copy(
                selectedCount = savedCount ?: card.selectedCount,
                selectionState = savedState
            )
        }
        _foldersState.emit(updated)
    }

    // ==================== 事件订阅 ====================

    override fun initialize() {
        // 订阅数据（如果有）
        viewModelScope.launch {
            // Only success values are handled. Unlike selectAllFolderStates, this leaves
            // allSelected, selectedIds, detailCaches and counts untouched.
            dataFlow.success().collect { model ->
                if (model != null && model.selectAllFolders) {
                    // 全选：将所有文件夹标记为 ALL
                    val currentFolders = _foldersState.value
                    for (folder in currentFolders) {
                        selectionStates[folder.folderId] = FolderSelectionState.ALL
                    }
                    val updated = currentFolders.map {
                        it.copy(selectionState = FolderSelectionState.ALL)
                    }
                    _foldersState.emit(updated)
                }
            }
        }

        // 全选所有文件夹
        event.confirmFlow
            .onEach { selectAllFolderStates() }
            .launchIn(viewModelScope)

        // 重置文件夹选择状态（全部变为 NONE）
        event.dismissFlow
            .onEach { resetFolderStates() }
            .launchIn(viewModelScope)

        // 订阅 FolderDetail 结果 → 解析 selectMode，更新文件夹卡片选定数
        event.folderDetailResultFlow
            .onEach { result ->
                handleFolderResult(result)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Gives the event holder whose flows are collected in initialize and emitted throughout.
     */
    override fun createEvent(): CollectFolderListEvent {
        return CollectFolderListEvent()
    }

    // ==================== 业务逻辑 ====================

    /**
     * 缓存文件夹详情结果
     */
    fun cacheFolderDetail(
        folderId: String,
        selectMode: SelectMode,
        selectedIds: List<String>,
        firstFewSelectedIds: List<String>
    ) {
        // Replaces any earlier cache for the folder. Checkbox changes, select-all and reset remove
        // it again.
        detailCaches[folderId] = FolderDetailCache(
            selectMode = selectMode,
            selectedIds = selectedIds,
            firstFewSelectedIds = firstFewSelectedIds
        )
    }

    /**
     * 复选框状态变更处理
     */
    fun handleCheckboxChanged(folderId: String, isChecked: Boolean) {
        viewModelScope.launch {
            // A checkbox can only give ALL or NONE. Removing the cache makes getFolderSelection
            // infer from the new state.
            val state = if (isChecked) FolderSelectionState.ALL else FolderSelectionState.NONE
            selectionStates[folderId] = state
            detailCaches.remove(folderId)

            if (isChecked) selectedIds.add(folderId) else selectedIds.remove(folderId)

            val currentFolders = _foldersState.value
            // The total is read from raw JSON "total", so a checked folder counts all its items
            // and 0 if the card or the key is missing.
            val total = currentFolders.firstOrNull { it.folderId == folderId }
                ?.rawData?.optInt("total", 0) ?: 0
            val count = if (isChecked) total else 0
            selectedCounts[folderId] = count
            val updatedFolders = currentFolders.map { folder ->
                if (folder.folderId == folderId) {
                    folder.copy(selectedCount = count, selectionState = state)
                } else {
                    folder
                }
            }
            _foldersState.emit(updatedFolders)

            // Emitted after the card list is updated, so listeners see the new state already
            // published.
            event.folderCheckedFlow.emit(folderId to isChecked)
        }
    }

    /**
     * 点击文件夹卡片
     */
    fun handleFolderClicked(folderId: String) {
        viewModelScope.launch {
            // Only forwards the click; the detail outcome returns through folderDetailResultFlow.
            event.folderClickFlow.emit(folderId)
        }
    }

    /**
     * 加载更多
     */
    fun loadMoreIfNeeded() {
        // Does nothing when the last response reported no more pages or a request is in flight.
        if (hasMore && !isLoading) {
            loadBoardData(isLoadMore = true)
        }
    }

    /**
     * 全选所有文件夹
     */
    private suspend fun selectAllFolderStates() {
        // The flag makes pages loaded later start selected too. Counts are not changed here.
        allSelected = true
        selectedIds.clear()
        // 将所有文件夹标记为 ALL
        for (folder in _foldersState.value) {
            selectionStates[folder.folderId] = FolderSelectionState.ALL
            detailCaches.remove(folder.folderId)
        }
        val updated = _foldersState.value.map {
            it.copy(selectionState = FolderSelectionState.ALL)
        }
        _foldersState.emit(updated)
    }

    /**
     * 重置文件夹选择状态（全部变为 NONE）
     */
    private suspend fun resetFolderStates() {
        // Clears the select-all flag and zeroes counts. restoreApplied stays true, so later pages
        // still get restore data.
        allSelected = false
        selectedIds.clear()
        // 将所有文件夹标记为 NONE
        for (folder in _foldersState.value) {
            selectionStates[folder.folderId] = FolderSelectionState.NONE
            selectedCounts[folder.folderId] = 0
            detailCaches.remove(folder.folderId)
        }
        val updated = _foldersState.value.map {
            it.copy(
                selectedCount = 0,
                selectionState = FolderSelectionState.NONE
            )
        }
        _foldersState.emit(updated)
    }

    /**
     * 将回填数据应用到指定文件夹列表（用于加载更多时恢复新文件夹的状态）
     */
    private fun restoreFolderStates(folders: List<FolderCardModel>) {
        // Uses the same mapping as restoreSelection, but reads the total from the newly loaded
        // card itself.
        for (folder in folders) {
            val data = restoreDataMap[folder.folderId]
            if (data != null) {
                val firstFewIds = when (data.selectMode) {
                    SelectMode.ALL -> emptyList()
                    SelectMode.NORMAL -> data.idList.take(5)
                    SelectMode.DISABLE -> emptyList()
                }
                detailCaches[folder.folderId] = FolderDetailCache(
                    selectMode = data.selectMode,
                    selectedIds = data.idList,
                    firstFewSelectedIds = firstFewIds
                )

                selectionStates[folder.folderId] = when (data.selectMode) {
                    SelectMode.ALL -> FolderSelectionState.ALL
                    SelectMode.NORMAL -> if (data.idList.isEmpty()) FolderSelectionState.NONE else FolderSelectionState.DISABLE
                    SelectMode.DISABLE -> FolderSelectionState.DISABLE
                }

                val total = folder.rawData?.optInt("total", 0) ?: 0
                selectedCounts[folder.folderId] = when (data.selectMode) {
                    SelectMode.ALL -> total
                    SelectMode.NORMAL -> data.idList.size
                    SelectMode.DISABLE -> total - data.idList.size
                }
            }
        }

        // 未在 map 中的文件夹按整体回填模式推断
        val restore = restoreData
        // Only folders that have no stored state yet are inferred from the overall restore mode.
        if (restore != null) {
            for (folder in folders) {
                if (!selectionStates.containsKey(folder.folderId)) {
                    when (restore.selectMode) {
                        SelectMode.ALL -> {
                            selectionStates[folder.folderId] = FolderSelectionState.ALL
                        }
                        SelectMode.NORMAL -> {
                            selectionStates[folder.folderId] = if (restore.idList.contains(folder.folderId)) {
                                FolderSelectionState.ALL
                            } else {
                                FolderSelectionState.NONE
                            }
                        }
                        SelectMode.DISABLE -> {
                            selectionStates[folder.folderId] = if (restore.idList.contains(folder.folderId)) {
                                FolderSelectionState.NONE
                            } else {
                                FolderSelectionState.ALL
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将全选状态应用到指定文件夹列表（用于加载更多时标记新文件夹）
     */
    private fun applySelectAll(folders: List<FolderCardModel>) {
        // Writes state and drops the cache only; counts are left for the merge fallback.
        for (folder in folders) {
            selectionStates[folder.folderId] = FolderSelectionState.ALL
            detailCaches.remove(folder.folderId)
        }
    }

    /**
     * 处理 FolderDetail 结果
     */
    private suspend fun handleFolderResult(result: FolderDetailResult) {
        val state = when (result.selectMode) {
            SelectMode.ALL -> FolderSelectionState.ALL
            // A NORMAL result with picks shows as DISABLE, the partial state; with none it shows
            // as NONE.
            SelectMode.NORMAL -> if (result.selectedIds.isEmpty()) FolderSelectionState.NONE else FolderSelectionState.DISABLE
            SelectMode.DISABLE -> FolderSelectionState.DISABLE
        }
        selectionStates[result.folderId] = state

        // selectedIds holds only fully selected folders, so a partial or empty result removes the
        // folder.
        if (state == FolderSelectionState.ALL) selectedIds.add(result.folderId) else selectedIds.remove(result.folderId)

        // 从当前文件夹数据中获取总数
        val currentFolders = _foldersState.value
        val folderTotal = currentFolders.firstOrNull { it.folderId == result.folderId }
            ?.rawData?.optInt("total", 0) ?: 0

        // With a total of 10, NORMAL with 3 picks gives 3 and DISABLE with 3 ids gives 7.
        val count = when (result.selectMode) {
            SelectMode.ALL -> folderTotal
            SelectMode.NORMAL -> result.selectedIds.size
            SelectMode.DISABLE -> folderTotal - result.selectedIds.size
        }
        selectedCounts[result.folderId] = count

        val updatedFolders = currentFolders.map { folder ->
            if (folder.folderId == result.folderId) {
                folder.copy(selectedCount = count, selectionState = state)
            } else {
                folder
            }
        }
        _foldersState.emit(updatedFolders)

        // 更新复选框状态
        val isChecked = state == FolderSelectionState.ALL
        // The checkbox is checked only for ALL; partial results show it unchecked.
        event.folderCheckedFlow.emit(result.folderId to isChecked)
    }

    // ==================== 生命周期 ====================

    override fun dispose() {
        // Cancels the pending Rx requests. Coroutines in viewModelScope are not part of this.
        disposables.dispose()
    }
}
