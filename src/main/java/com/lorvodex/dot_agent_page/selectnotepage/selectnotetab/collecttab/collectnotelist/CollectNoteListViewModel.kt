/*
 * Keeps the selection state of a paged list of collected notes and publishes it as observable
 * flows. The success branch of the data flow marks each loaded note with isNoteSelected, and the
 * error and loading branches switch the page state. Selection uses three modes: NORMAL keeps the
 * chosen IDs, ALL means every note is selected, and DISABLE means every note except those in
 * deselectedIds. Each selection change pushes the updated list into noteListState and emits
 * selectedCount on the index event. restoreSelectState only takes effect on its first call.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.error
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * ============================================================================
 * =                             CollectNoteListViewModel                       =
 * ============================================================================
 *  @描述       收藏笔记列表 ViewModel
 */
class CollectNoteListViewModel : IViewModel<CollectNoteListModel, CollectNoteListEvent>() {

    // 选择状态是否已经恢复过
    private var selectStateRestored = false

    // 笔记列表数据
    private val noteListState = MutableStateFlow<List<NoteCardModel>>(emptyList())
    val noteList: StateFlow<List<NoteCardModel>> = noteListState.asStateFlow()

    // 页面状态
    private val mutableViewState = MutableStateFlow<CollectNoteListViewState>(CollectNoteListViewState.Loading)
    val viewState: StateFlow<CollectNoteListViewState> = mutableViewState.asStateFlow()

    // 选择状态：当前选择模式和已选中的笔记ID列表
    var selectMode = SelectMode.NORMAL
        private set
    // 普通模式下选中的笔记ID
    private val selectedIds = mutableSetOf<String>()
    // 全选模式下取消选中的笔记ID
    private val deselectedIds = mutableSetOf<String>()

    /**
     * 要发送给后端的选中笔记ID列表
     * 根据选择模式计算：
     * - NORMAL 模式：返回 selectedIds 列表
     * - ALL 模式：返回空列表（表示全选）
     * - DISABLE 模式：返回 deselectedIds 列表
     */
    val selectedNoteIds: List<String>
        get() {
            return when (selectMode) {
                // Interpreting this list depends on the mode, because DISABLE returns the excluded
                // IDs rather than the chosen ones. Callers have to read selectMode along with it.
                SelectMode.NORMAL -> selectedIds.toList()
                SelectMode.ALL -> emptyList()
                SelectMode.DISABLE -> {
                    deselectedIds.toList()
                }
            }
        }

    /**
     * 预览用的笔记ID列表（最多5个）
     */
    val previewNoteIds: List<String>
        get() {
            return when (selectMode) {
                SelectMode.NORMAL -> {
                    // mutableSetOf keeps insertion order, so the preview shows the first five
                    // notes the user picked.
                    selectedIds.take(5)
                }

                SelectMode.ALL -> {
                    // In ALL and DISABLE, previews come only from notes already loaded into
                    // noteListState. Notes on pages not yet loaded never appear.
                    noteListState.value.take(5).map { it.noteId }
                }

                SelectMode.DISABLE -> {
                    noteListState.value.filter { it.noteId !in deselectedIds }
                        .take(5).map { it.noteId }
                }
            }
        }

    /**
     * 选中数量（ALL 模式为 -1，DISABLE 模式为取消选中的数量）
     */
    private val selectedCount: Int
        get() {
            return when (selectMode) {
                SelectMode.NORMAL -> selectedIds.size
                // -1 marks select-all. In DISABLE the value is the number of excluded notes, for
                // example 3 after deselecting three notes.
                SelectMode.ALL -> -1
                SelectMode.DISABLE -> {
                    deselectedIds.size
                }
            }
        }

    /**
     * 判断指定ID的笔记是否被选中
     * @param noteId 笔记ID
     * @return 该笔记是否被选中
     */
    private fun isNoteSelected(noteId: String): Boolean {
        return when (selectMode) {
            SelectMode.NORMAL -> noteId in selectedIds
            SelectMode.ALL -> true
            SelectMode.DISABLE -> noteId !in deselectedIds
        }
    }

    /**
     * 创建事件
     */
    override fun createEvent(): CollectNoteListEvent {
        return CollectNoteListEvent()
    }

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.filterIsInstance<DataState.Loading>().collect {
                // 处理加载中状态
                mutableViewState.emit(CollectNoteListViewState.Loading)
            }
        }

        viewModelScope.launch {
            dataFlow.success().collect {
                // A null success payload is ignored, which leaves both the list and the view state
                // unchanged.
                it ?: return@collect
                // 处理成功逻辑
                // 标记笔记列表选中状态
                val notes = it.notes.map { note ->
                    note.copy(isSelected = isNoteSelected(note.noteId))
                }
                noteListState.emit(notes)
                // Empty is shown only when the payload reports empty and the mapped list also has
                // no notes. Otherwise the Normal state is shown.
                if (it.isEmpty && notes.isEmpty()) {
                    mutableViewState.emit(CollectNoteListViewState.Empty)
                } else {
                    mutableViewState.emit(CollectNoteListViewState.Normal)
                }
            }
        }

        viewModelScope.launch {
            dataFlow.error().collect {
                // 处理错误，进入错误状态
                mutableViewState.emit(CollectNoteListViewState.Error)
            }
        }

        // 处理事件
        event.getSelectModeEvent().onEach {
            // A DISABLE value from the select-mode event is ignored, because that mode can only be
            // reached by deselecting a note.
            when (it) {
                SelectMode.ALL -> {
                    applySelectAll()
                }

                SelectMode.NORMAL -> {
                    applyCancelAll()
                }

                else -> {

                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * 恢复选择状态，只在第一次调用时生效
     */
    suspend fun restoreSelectState(selectMode: SelectMode, list: List<String>) {
        // Later calls return immediately, even when they pass a different mode or list.
        if (selectStateRestored) {
            return
        }
        selectStateRestored = true
        this.selectMode = selectMode
        when (selectMode) {
            SelectMode.NORMAL -> {
                // In NORMAL, the given IDs replace the current selection. In DISABLE, they replace
                // the exclusion set. In ALL, both sets are cleared.
                selectedIds.clear()
                selectedIds.addAll(list)
            }

            SelectMode.ALL -> {
                selectedIds.clear()
                deselectedIds.clear()
            }

            SelectMode.DISABLE -> {
                deselectedIds.clear()
                deselectedIds.addAll(list)
            }

            else -> {}
        }
        // Re-marks the notes that are already loaded, so they match the restored mode.
        noteListState.emit(noteListState.value.map {
            it.copy(isSelected = isNoteSelected(it.noteId))
        })
        event.getIndexEvent().emit(selectedCount)
    }

    /**
     * 应用取消全选
     */
    private suspend fun applyCancelAll() {
        selectMode = SelectMode.NORMAL
        selectedIds.clear()
        deselectedIds.clear()
        noteListState.emit(noteListState.value.map { it.copy(isSelected = false) })
        // 0 is emitted directly, since NORMAL mode with an empty set always counts as zero.
        event.getIndexEvent().emit(0)
    }

    /**
     * 应用全选
     */
    private suspend fun applySelectAll() {
        selectMode = SelectMode.ALL
        selectedIds.clear()
        deselectedIds.clear()
        noteListState.emit(noteListState.value.map { it.copy(isSelected = true) })
        // This emits -1 because selectedCount reports ALL that way.
        event.getIndexEvent().emit(selectedCount)
    }

    /**
     * 处理笔记选择状态变化
     *
     * @param noteId 笔记ID
     * @param selected 是否选中
     */
    fun handleNoteSelectChanged(noteId: String, selected: Boolean) {
        // The state change runs inside a launched coroutine, so selectMode is updated only when
        // that coroutine runs, not when this method returns.
        viewModelScope.launch {
            when (selectMode) {
                SelectMode.NORMAL -> {
                    if (selected) {
                        selectedIds.add(noteId)
                    } else {
                        selectedIds.remove(noteId)
                    }
                }

                SelectMode.ALL -> {
                    if (!selected) {
                        deselectedIds.add(noteId)
                        // The first deselection in ALL mode switches to DISABLE. For example,
                        // deselecting "a" gives deselectedIds {a} and a count of 1.
                        selectMode = SelectMode.DISABLE
                    }
                }

                SelectMode.DISABLE -> {
                    if (!selected) {
                        deselectedIds.add(noteId)
                    } else {
                        deselectedIds.remove(noteId)
                        // Reselecting the last excluded note returns the mode to ALL, and the
                        // emitted count goes back to -1.
                        if (deselectedIds.isEmpty()) {
                            selectMode = SelectMode.ALL
                        }
                    }
                }

                else -> {

                }
            }
            // Only the note that was toggled gets a new copy. Other entries are kept as they are,
            // and the updated list is emitted as a fresh list.
            val list = noteListState.value.map { model ->
                if (model.noteId == noteId) {
                    model.copy(isSelected = selected)
                } else {
                    model
                }
            }
            noteListState.emit(list)
            event.getIndexEvent().emit(selectedCount)
        }
    }

    /**
     * 释放资源（可选）
     */
    override fun dispose() {

    }

    /**
     * 发送加载更多事件
     */
    fun emitLoadMore () {
        viewModelScope.launch {
            // Loading more notes is requested through the refresh event. Whatever listens to that
            // event decides how the next page is fetched.
            event.getRefreshEvent().emit(Unit)
        }
    }

}
