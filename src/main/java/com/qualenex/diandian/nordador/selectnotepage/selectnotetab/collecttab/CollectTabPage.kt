/*
 * Runs the favourites tab of a note picker: it inflates a layout holding a sub-filter bar, a note
 * list and a folder list, shows one list at a time, and turns each selection change into a
 * SelectTabResult on the page event, with index 1 for notes and 2 for folders. Notes are fetched
 * in cursor-paged batches of 20 through AgentDotsRepository on an IO thread and pushed into
 * stateFlow from the main thread. The first response also fixes the note and folder totals that
 * the sub-filter shows. Folder selection is split between the view model (select mode plus an id
 * set) and the folder list element, so every folder result is rebuilt from both after a change.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.mapData
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteListResponseParser
import com.lorvodex.dot_agent_page.selectnotepage.FolderOpenRequest
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.folderdetail.FolderDetailResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.CollectTabViewModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.CollectFolderListElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.CollectNoteListElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.CollectSubFilterElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.CollectSubFilterModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter.SubFilterTab
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * 收藏 Tab Page。
 */
class CollectTabPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
    internal val restoreProvider: ((position: Int) -> RestoreData?)? = null,
    private val restoreMapProvider: (() -> Map<String, RestoreData>?)? = null
) : IViewPage<CollectTabModel, CollectTabEvent, CollectTabViewModel>() {

    private val subFilterElement = CollectSubFilterElement()
    internal val noteListElement = CollectNoteListElement()
    private val folderListElement = CollectFolderListElement()
    private var initialized = false
    /**
     * Cursor for the next page; null means the request starts from the first page.
     */
    private var nextCursor: String? = null
    /**
     * -1 marks "not loaded yet"; loadNoteData fills it from the first successful response only,
     * and later pages never overwrite it.
     */
    internal var totalCount: Int = -1     // 收藏笔记总数
    internal var folderCount: Int = -1    // 收藏专辑数
    private var pendingState: Boolean? = null
    /**
     * Starts true so the first load-more event is allowed before any response has said otherwise.
     */
    private var hasMore: Boolean = true
    /**
     * Starts as NotStarted; createDataFlow hands this same instance to the base page, so every
     * emit here reaches the children.
     */
    private val stateFlow = MutableStateFlow<DataState<CollectTabModel>>(DataState.NotStarted)

    /**
     * Holds each repository subscription so onDestroy can dispose requests that are still in
     * flight.
     */
    private val disposables = CompositeDisposable()

    override fun createView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.select_note_collect_tab, parent, false)
    }

    override fun onCreate() {
        super.onCreate()
        // The lambda reads totalCount and folderCount when it runs, not when it is registered, so
        // data states mapped after the first response carry the real counts while earlier ones
        // carry -1.
        addChild(subFilterElement) { it.mapData { CollectSubFilterModel(allNotesCount = totalCount, foldersCount = folderCount) } }
        addChild(noteListElement) { CollectNoteListFlow(it) }
        addChild(folderListElement, CollectTabPageOnCreate3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending requests stops their callbacks from writing loading, cursor or state
        // after the page is gone.
        disposables.clear()
    }

    override fun onViewCreated(view: View) {
        // If the inflated root is not a ViewGroup, the method returns before wiring any flow, so
        // the page never loads data.
        val root = view as? ViewGroup ?: return
        subFilterElement.view(root.context, root)

        val noteListView = noteListElement.view(root.context, root)
        val folderListView = folderListElement.view(root.context, root)

        // 二级筛选切换
        subFilterElement.event.tabFlow.onEach { tab ->
            viewModel.setSubFilterTab(tab)
            // Switching tabs shows only the matching list and immediately re-emits that tab's
            // current selection, so the receiver of selectTabResults reflects the visible tab
            // without waiting for a new click.
            when (tab) {
                SubFilterTab.ALL -> {
                    noteListView?.visibility = View.VISIBLE
                    folderListView?.visibility = View.GONE
                    event.tabIndexEvents.emit(1)
                    val selectMode = noteListElement.getSelectMode()
                    val selectedIds = noteListElement.getSelectedNoteIds()
                    event.selectTabResults.emit(
                        SelectTabResult(
                            1,
                            selectMode,
                            selectedIds,
                            if (selectMode == SelectMode.ALL) noteListElement.getFirstNoteIds() else emptyList(),
                            noteListElement.getExcludedNoteIds(),
                            countSelectedItems(selectMode, selectedIds)
                        )
                    )
                }
                SubFilterTab.FOLDER -> {
                    noteListView?.visibility = View.GONE
                    folderListView?.visibility = View.VISIBLE
                    // 刷新收藏专辑列表
                    folderListElement.emitRefresh()
                    event.tabIndexEvents.emit(2)
                    // In DISABLE mode the view model's folder ids are exclusions: selectedIds
                    // carries those exclusions and the preview lists the loaded folders outside
                    // them, not capped at five. In ALL mode the preview is the first five loaded
                    // folders, and in NORMAL it is the first five checked ones.
                    val selectMode = viewModel.selectModeFlow.value
                    val selectedIds: List<String> = when (selectMode) {
                        SelectMode.ALL -> emptyList()
                        SelectMode.NORMAL -> folderListElement.getSelectedFolderIds()
                        SelectMode.DISABLE -> viewModel.selectedFolderIds.toList()
                    }
                    val previewIds: List<String> = when (selectMode) {
                        SelectMode.ALL -> folderListElement.getFirstFolderIds().take(5)
                        SelectMode.NORMAL -> folderListElement.getSelectedFolderIds().take(5)
                        SelectMode.DISABLE -> folderListElement.getFolderIdsExcluding(viewModel.selectedFolderIds.toList())
                    }
                    event.selectTabResults.emit(
                        SelectTabResult(
                            2,
                            selectMode,
                            selectedIds,
                            if (selectMode == SelectMode.ALL) folderListElement.getFirstFolderIds() else emptyList(),
                            previewIds
                        )
                    )
                }
            }
        }.launchIn(coroutineScope)

        // 笔记选择变化 -> 转发为 SelectTabResult
        noteListElement.event.getIndexEvent().onEach {
            // Each index event from the note list re-reads the list's mode and ids. In DISABLE the
            // selected list is passed to countSelectedItems as the excluded set.
            val selectMode = noteListElement.getSelectMode()
            val selectedIds = noteListElement.getSelectedNoteIds()
            event.selectTabResults.emit(
                SelectTabResult(
                    1,
                    selectMode,
                    selectedIds,
                    if (selectMode == SelectMode.ALL) noteListElement.getFirstNoteIds() else emptyList(),
                    noteListElement.getExcludedNoteIds(),
                    countSelectedItems(selectMode, selectedIds)
                )
            )
        }.launchIn(coroutineScope)

        // 专辑选中变更 -> 同步到页面结果
        folderListElement.event.folderCheckedFlow.onEach { (folderId, checked) ->
            val currentMode = viewModel.selectModeFlow.value
            // Checking a folder in DISABLE mode drops it from the exclusion set. Unchecking in ALL
            // or DISABLE adds it there. In NORMAL mode the view model is left alone and only the
            // folder list element's own checks count.
            if (checked) {
                if (currentMode == SelectMode.DISABLE) {
                    viewModel.removeSelectedFolder(folderId)
                }
            } else if (currentMode == SelectMode.ALL || currentMode == SelectMode.DISABLE) {
                viewModel.addSelectedFolder(folderId)
            }
            // The mode is read again after the view-model calls above, so the emitted result
            // reflects any mode change those calls made.
            val selectMode = viewModel.selectModeFlow.value
            val selectedIds: List<String> = when (selectMode) {
                SelectMode.ALL -> emptyList()
                SelectMode.NORMAL -> folderListElement.getSelectedFolderIds()
                SelectMode.DISABLE -> viewModel.selectedFolderIds.toList()
            }
            val previewIds: List<String> = when (selectMode) {
                SelectMode.ALL -> folderListElement.getFirstFolderIds().take(5)
                SelectMode.NORMAL -> folderListElement.getSelectedFolderIds().take(5)
                SelectMode.DISABLE -> folderListElement.getFolderIdsExcluding(viewModel.selectedFolderIds.toList())
            }
            event.selectTabResults.emit(
                SelectTabResult(
                    2,
                    selectMode,
                    selectedIds,
                    if (selectMode == SelectMode.ALL) folderListElement.getFirstFolderIds() else emptyList(),
                    previewIds
                )
            )
        }.launchIn(coroutineScope)

        // 专辑列表加载后恢复选择状态
        folderListElement.event.selectedCountFlow.onEach {
            // Position 2 is the folder tab; this handler runs on every selectedCountFlow emission,
            // so the restore below is applied each time the folder list reports a count.
            val restoreData = restoreProvider?.invoke(2)
            val restoreMap = restoreMapProvider?.invoke() ?: emptyMap()
            // With nothing to restore, an empty NORMAL folder result is emitted and the rest is
            // skipped.
            if (restoreData == null && restoreMap.isEmpty()) {
                event.selectTabResults.emit(
                    SelectTabResult(2, SelectMode.NORMAL, emptyList(), previewIds = emptyList())
                )
                return@onEach
            }
            if (restoreData != null) {
                // A restored DISABLE state is rebuilt as select-all followed by adding each saved
                // id, the same way DISABLE is represented after live unchecks.
                when (restoreData.selectMode) {
                    SelectMode.ALL -> viewModel.setSelectAllMode(true)
                    SelectMode.DISABLE -> {
                        viewModel.setSelectAllMode(true)
                        for (id in restoreData.idList) {
                            viewModel.addSelectedFolder(id)
                        }
                    }
                    else -> {}
                }
            }
            // Each saved folder-detail selection is replayed as a FolderDetailResult; only NORMAL
            // entries get a preview, taken as their first five ids.
            for ((key, value) in restoreMap) {
                val previewIds: List<String> = when (value.selectMode) {
                    SelectMode.ALL -> emptyList()
                    SelectMode.DISABLE -> emptyList()
                    SelectMode.NORMAL -> value.idList.take(5)
                }
                event.folderDetailResults.emit(FolderDetailResult(key, value.selectMode, value.idList, previewIds))
            }
            // The folder list element is restored after the view-model mode is set, and the final
            // result below reads both.
            folderListElement.restoreState(restoreData, restoreMap)
            val selectMode = viewModel.selectModeFlow.value
            val selectedIds: List<String> = when (selectMode) {
                SelectMode.ALL -> emptyList()
                SelectMode.DISABLE -> viewModel.selectedFolderIds.toList()
                SelectMode.NORMAL -> folderListElement.getSelectedFolderIds()
            }
            val previewIds: List<String> = when (selectMode) {
                SelectMode.ALL -> folderListElement.getFirstFolderIds().take(5)
                SelectMode.DISABLE -> folderListElement.getFolderIdsExcluding(viewModel.selectedFolderIds.toList())
                SelectMode.NORMAL -> folderListElement.getSelectedFolderIds().take(5)
            }
            event.selectTabResults.emit(
                SelectTabResult(
                    2,
                    selectMode,
                    selectedIds,
                    if (selectMode == SelectMode.ALL) folderListElement.getFirstFolderIds() else emptyList(),
                    previewIds
                )
            )
        }.launchIn(coroutineScope)

        // 点击专辑 -> 请求打开专辑详情
        folderListElement.event.folderClickFlow.onEach { folderId ->
            val (selectMode, selectedIds) = folderListElement.getSelectionState(folderId)
            event.folderOpenRequests.emit(FolderOpenRequest(folderId, selectMode, selectedIds))
        }.launchIn(coroutineScope)

        // 全选切换
        event.toggleEvents.onEach { checked ->
            when (viewModel.subFilterTabFlow.value) {
                SubFilterTab.ALL -> {
                    // For notes, the toggle is only forwarded as a select mode to the note list;
                    // this handler emits no result for that tab.
                    noteListElement.event.getSelectModeEvent().emit(if (checked) SelectMode.ALL else SelectMode.NORMAL)
                }
                SubFilterTab.FOLDER -> {
                    // For folders, the view model's select-all flag is set first, then the folder
                    // list is told to confirm or dismiss, and the result is built from the mode
                    // read afterwards.
                    viewModel.setSelectAllMode(checked)
                    if (checked) {
                        folderListElement.event.confirmFlow.emit(Unit)
                    } else {
                        folderListElement.event.dismissFlow.emit(Unit)
                    }
                    val selectMode = viewModel.selectModeFlow.value
                    val previewIds: List<String> = when (selectMode) {
                        // This result carries no selected ids; NORMAL and DISABLE also get an
                        // empty preview, and only ALL previews the first five loaded folders.
                        SelectMode.NORMAL -> emptyList()
                        SelectMode.ALL -> folderListElement.getFirstFolderIds().take(5)
                        SelectMode.DISABLE -> emptyList()
                    }
                    event.selectTabResults.emit(
                        SelectTabResult(
                            2,
                            selectMode,
                            emptyList(),
                            if (selectMode == SelectMode.ALL) folderListElement.getFirstFolderIds() else emptyList(),
                            previewIds
                        )
                    )
                }
            }
        }.launchIn(coroutineScope)

        // 加载更多
        noteListElement.event.getRefreshEvent().onEach {
            // Load-more is ignored once a response has reported no more data, or while a request
            // is running.
            if (hasMore && !loading) {
                // isRefresh = true means "continue from nextCursor" and skips the Loading state,
                // so the list stays visible while the next page loads.
                loadNoteData(isRefresh = true)
            }
        }.launchIn(coroutineScope)

        // 首次加载
        event.refreshEvents.onEach {
            // Only the first refresh event triggers a load; later refresh events are ignored for
            // the page's lifetime.
            if (!initialized) {
                initialized = true
                loadNoteData()
            }
        }.launchIn(coroutineScope)
    }

    override fun createDataFlow(): MutableStateFlow<DataState<CollectTabModel>> {
        return stateFlow
    }

    private fun loadNoteData(isRefresh: Boolean = false) {
        // The flag is set before the request is built, and a second call before the callback runs
        // returns here without fetching.
        if (loading) return
        loading = true

        // Only a first-page load shows the Loading state.
        if (!isRefresh) {
            coroutineScope.launch { stateFlow.emit(DataState.Loading) }
        }

        // Example: a first load passes cursor null; after a response with nextCursor "c1", a
        // load-more passes "c1".
        val cursor = if (isRefresh) nextCursor else null

        // Requests 20 notes per page, runs the call on the IO scheduler and delivers both
        // callbacks on the Android main thread, where the page fields are updated.
        val disposable = AgentDotsRepository.instance
            .getCollectNotes(cursor, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    loading = false
                    // hasMore is the inverse of the response's hasNoMore flag and gates the
                    // load-more handler.
                    hasMore = !response.hasNoMore
                    nextCursor = response.nextCursor
                    // 首次加载时存储计数
                    if (totalCount < 0) totalCount = response.notesTotal
                    if (folderCount < 0) folderCount = response.boardsTotal
                    // The parser receives the tab name shown for this favourites tab.
                    val notes = NoteListResponseParser.parseNotes(response, tabName = "收藏")
                    coroutineScope.launch { emitLoadedNotes(isRefresh, notes, response) }
                },
                { error ->
                    loading = false
                    // On failure the error is logged and the page state becomes Error; nextCursor
                    // and hasMore stay unchanged, so a later load-more retries the same page.
                    error.printStackTrace()
                    coroutineScope.launch { stateFlow.emit(DataState.Error(error)) }
                }
            )
        // Registered so onDestroy's clear can dispose it.
        disposables.add(disposable)
    }

    /**
     * Shared by loadNoteData and the load-more handler; both callbacks reset it, so a failed
     * request does not block later loads.
     */
    private var loading = false

    /** 计算选中数量。NORMAL=已选数量，ALL=总数，DISABLE=总数-排除数 */
    private fun countSelectedItems(mode: SelectMode, list: List<String>): Int = when (mode) {
        // Example with totalCount 50: NORMAL with 3 ids gives 3, ALL gives 50, DISABLE with 3
        // excluded ids gives 47. Before the first response, totalCount is -1, so ALL and DISABLE
        // give -1 and -4.
        SelectMode.NORMAL -> list.size
        SelectMode.ALL -> totalCount
        SelectMode.DISABLE -> totalCount - list.size
    }

    /** 缓存详情页勾选结果，并回显至专辑列表 */
    fun cacheFolderDetailResult(result: FolderDetailResult) {
        // The folder list is updated at once with the detail page's mode, ids and first few ids;
        // the same result is then emitted to the folder list's detail-result flow inside the
        // page's coroutine scope.
        folderListElement.selectFolder(result.folderId, result.selectMode, result.selectedIds, result.firstFewSelectedIds)
        coroutineScope.launch {
            folderListElement.event.folderDetailResultFlow.emit(result)
        }
    }

    override fun getContext(): Context {
        return _context
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return _viewModelStoreOwner
    }

    override fun viewModelClass(): KClass<CollectTabViewModel> {
        return CollectTabViewModel::class
    }

    /** Set from the first loaded page's boardsTotal. */
    internal var hasFolders: Boolean? = null
}
