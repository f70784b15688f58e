/*
 * Shows the liked-notes tab of a note picker. It loads pages of liked notes through
 * AgentDotsRepository and publishes them as DataState values in pageDataFlow. A child
 * LikeNoteListElement receives that flow reshaped into LikeNoteListModel. Network results arrive
 * on the main thread and update hasMore, cursor and totalCount before the list state is emitted
 * from a coroutine. Selection changes from the child become SelectTabResult events with tab id 3,
 * while outer loading and refresh events are passed to the child or start loads; all these
 * listeners are attached in onViewCreated.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteListResponse
import com.lorvodex.dot_agent_page.network.NoteListResponseParser
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.LikeNoteListElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.LikeNoteListEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.LikeNoteListModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * restoreDataProvider is invoked with the tab id 3 after a first page loads; a non-null
 * RestoreData reapplies an earlier selection to the list.
 */
class LikeTabPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
    private val restoreDataProvider: ((Int) -> RestoreData?)? = null
) :
    IViewPage<LikeTabModel, LikeTabEvent, LikeTabViewModel>() {
    /**
     * Child list that renders the notes and owns the selection state read back in onViewCreated.
     */
    private val noteListElement = LikeNoteListElement()

    /**
     * Holds every repository subscription so onDestroy can cancel requests still in flight.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Mirrors the server's hasNoMore flag inverted; it gates list-driven loads and is copied into
     * each LikeNoteListModel.
     */
    private var hasMore = true
    /**
     * Set for the whole request, so a second loadNoteData call before the response or error
     * returns immediately.
     */
    private var loading = false
    /**
     * Next-page cursor from the last response; it is sent only on loads with refresh true.
     */
    private var cursor: String? = null
    /**
     * Set the first time an outer refresh event starts a load; while it is true, later outer
     * refresh events are ignored.
     */
    private var loadMorePending = false
    /**
     * Server-reported total of liked notes, used for the ALL and DISABLE counts.
     */
    private var totalCount: Int = 0

    // 获取已选择数量
    private fun getSelectedCount(mode1: SelectMode, selectedNoteIds: List<String>): Int {
        // With totalCount 50, ALL gives 50 and DISABLE with 3 listed ids gives 47, because in
        // DISABLE the ids are the deselected ones.
        return when(mode1) {
            SelectMode.NORMAL -> selectedNoteIds.size // 用户选中的笔记数
            SelectMode.ALL -> totalCount // 全部，显示总数
            SelectMode.DISABLE -> { // 取反，显示 总数 - 取消选中的
                totalCount - selectedNoteIds.size
            }
        }
    }

    /**
     * With refresh true, the stored cursor is sent and new notes are appended to the current list.
     * With refresh false, a null cursor is sent, the list is replaced, Loading is shown first and
     * the saved selection is restored or cleared.
     */
    fun loadNoteData(refresh: Boolean = false) {
        // 防止重复加载
        if (loading) return
        
        loading = true
        // 只有在非刷新时才显示loading状态，避免全屏loading
        if (!refresh) {
            getCoroutineScope().launch {
                pageDataFlow.emit(DataState.Loading)
            }
        }
        // A null cursor asks for the first page, so only refresh calls continue from the saved
        // position.
        val cursorParam = if (refresh) cursor else null

        // Requests 20 notes on the io scheduler and delivers results on the main thread, where the
        // paging fields are written.
        val d = AgentDotsRepository.instance.getLikeNotes(cursorParam, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: NoteListResponse ->
                loading = false
                hasMore = !response.hasNoMore
                cursor = response.nextCursor
                totalCount = response.notesTotal; // 赞过的笔记总数
                // Parsing is tagged with the tab name used by NoteListResponseParser.
                val notes: List<NoteCardModel> = NoteListResponseParser.parseNotes(
                    response, tabName = "赞过"
                )

                getCoroutineScope().launch {
                    val oldList = if (refresh) {
                        // The current list is read inside the coroutine, just before emitting, so
                        // it reflects the latest emitted Success state; any other state counts as
                        // an empty list.
                        val currentState = pageDataFlow.value
                        currentState.let { state ->
                            when (state) {
                                is DataState.Success -> (state.value as? LikeTabModel)?.likeNotes ?: emptyList<NoteCardModel>()
                                else -> emptyList<NoteCardModel>()
                            }
                        }
                    } else {
                        emptyList<NoteCardModel>()
                    }

                    val allFilteredNotes = oldList + notes

                    // isLoading is always false here because the request has finished.
                    pageDataFlow.emit(
                        DataState.Success(
                            LikeTabModel(
                                likeNotes = allFilteredNotes,
                                isLoading = false
                            )
                        )
                    )
                    // Selection is restored or reset only after a first-page load, so appending a
                    // page keeps the user's current picks.
                    if (!refresh) {
                        val restoreData = restoreDataProvider?.invoke(3)
                        if (restoreData != null) {
                            // 恢复
                            this@LikeTabPage.noteListElement.selectNotes(
                                when (restoreData.selectMode) {
                                    // The two SelectMode enums share constant names and are mapped
                                    // one to one.
                                    SelectMode.ALL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.ALL
                                    SelectMode.DISABLE -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.DISABLE
                                    SelectMode.NORMAL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.NORMAL
                                },
                                restoreData.idList
                            )
                        } else {
                            // 清空选中
                            this@LikeTabPage.event.selectTabEvents.emit(SelectTabResult(3, SelectMode.NORMAL, emptyList(), firstFewSelectedIds = emptyList(), selectedCount = 0))
                        }
                    }
                }
            }) {
                // Clearing the flag lets a later call retry.
                loading = false
                getCoroutineScope().launch {
                    // Errors on appended pages leave the shown list unchanged; only a first-page
                    // failure replaces it with Error.
                    if (!refresh) {
                        pageDataFlow.emit(DataState.Error(Exception("加载赞过笔记失败")))
                    }
                }
            }
        // Tracked so that onDestroy disposes it.
        disposables.add(d)
    }


    override fun createView(context: Context, parent: ViewGroup?): View {
        val root: View = LayoutInflater.from(context)
            .inflate(com.qualenex.diandian.R.layout.select_note_like_tab, parent, false)
        return root
    }

    override fun onCreate() {
        super.onCreate()

        // Maps each page state for the child. isEmpty is true only for an empty list that is not
        // loading, hasMore is read from the field when each state passes through, and selectMode
        // is always NORMAL.
        addChild(noteListElement) { upstream ->
            upstream.map { state ->
                when (state) {
                    is DataState.Success -> {
                        val value = (state.value as? LikeTabModel)
                        DataState.Success(LikeNoteListModel(
                            notes = value?.likeNotes ?: emptyList(),
                            isLoading = value?.isLoading ?: false,
                            isEmpty = value?.likeNotes?.isEmpty() == true && value.isLoading.not(),
                            hasMore = this@LikeTabPage.hasMore,
                            selectMode = com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.NORMAL
                        ))
                    }
                    is DataState.Error -> {
                        DataState.Error(state.throwable)
                    }
                    DataState.Loading -> {
                        DataState.Loading
                    }
                    DataState.NotStarted -> {
                        DataState.NotStarted
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, pending callbacks no longer run, and disposables added later are disposed
        // at once.
        disposables.dispose()
    }

    override fun onViewCreated(view: View) {
        // 防护性检查：确保 rootView 是 ViewGroup
        val viewGroup = view as? ViewGroup ?: return
        
        // Builds the child list's view inside this page's root.
        noteListElement.view(viewGroup.context, viewGroup)

        // 监听noteListElement的事件
        (noteListElement.event as LikeNoteListEvent).positionEvent.onEach {
            // Each position event snapshots the child's selection. The count comes from
            // getSelectedCount, and previewIds holds every note id only in ALL mode.
            this.event.selectTabEvents.emit(
                SelectTabResult(
                    tabId = 3,
                    selectMode = when (noteListElement.getSelectMode()) {
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.ALL -> SelectMode.ALL
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.NORMAL -> SelectMode.NORMAL
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.DISABLE -> SelectMode.DISABLE
                    },
                    selectedIds = noteListElement.getSelectedNoteIds(),
                    previewIds = if(noteListElement.getSelectMode() == com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.ALL) noteListElement.getNoteIds() else emptyList(),
                    firstFewSelectedIds = noteListElement.getCheckedNoteIds(), // 勾选数据
                    selectedCount = getSelectedCount(when (noteListElement.getSelectMode()) {
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.ALL -> SelectMode.ALL
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.NORMAL -> SelectMode.NORMAL
                        com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.DISABLE -> SelectMode.DISABLE
                    }, noteListElement.getSelectedNoteIds())
                )
            )
        }.launchIn(getCoroutineScope())

        // A true value switches the child to select-all, and false switches it back to NORMAL.
        this.event.loadingEvents.onEach {
            (noteListElement.event as LikeNoteListEvent).selectModeEvent.emit(if(it){
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.ALL
            } else com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist.SelectMode.NORMAL)
        }.launchIn(getCoroutineScope())

        (noteListElement.event as LikeNoteListEvent).refreshEvent.onEach {
            // 处理刷新事件
            if (hasMore && !loading) {
                // Runs only while more pages exist and no request is active, continuing from the
                // saved cursor.
                loadNoteData(true)
            }
        }.launchIn(getCoroutineScope())

        this.event.refreshEvents.onEach {
            // 处理刷新事件
            if(!loadMorePending){
                loadMorePending = true
                // Starts a first-page load with the Loading state.
                loadNoteData()
            }
        }.launchIn(getCoroutineScope())

    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return _viewModelStoreOwner
    }

    override fun getContext(): Context {
        return _context
    }

    override fun createDataFlow(): MutableStateFlow<DataState<LikeTabModel>> {
        // Returns the same instance as pageDataFlow, so the base page and this class read and
        // write one state.
        return pageDataFlow
    }

    override fun viewModelClass(): kotlin.reflect.KClass<LikeTabViewModel> {
        return LikeTabViewModel::class
    }

    /**
     * Starts as NotStarted until the first load emits Loading.
     */
    private val pageDataFlow = MutableStateFlow<DataState<LikeTabModel>>(DataState.NotStarted)

}
