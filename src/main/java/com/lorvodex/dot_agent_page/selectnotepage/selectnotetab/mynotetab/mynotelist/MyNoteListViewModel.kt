/*
 * Keeps the note list for a paged note-picking screen and tracks which notes are picked across
 * pages, using a three-way mode. NORMAL holds an explicit set of picked ids, ALL means every note
 * is picked, and DISABLE means every note except an excluded set. Loading, success and error
 * states from dataFlow drive viewState, and each success replaces notes with isSelected worked out
 * from the mode. Single toggles, mode events and restoreSelectState change the mode and sets,
 * re-emit notes, then push a count to event.indexEvents.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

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
 * 我的笔记列表 VM
 * 管理多选状态、全选、跨分页记忆和排除
 */
class MyNoteListViewModel : IViewModel<MyNoteListModel, MyNoteListEvent>() {

    /**
     * Each success emission replaces the whole list, so the ALL and DISABLE branches of
     * selectedNoteIds only see the notes held at that moment.
     */
    private val mutableNotes = MutableStateFlow<List<NoteCardModel>>(emptyList())
    val notes: StateFlow<List<NoteCardModel>> = mutableNotes.asStateFlow()

    private val mutableViewState = MutableStateFlow<MyNoteListViewState>(MyNoteListViewState.Loading)
    val viewState: StateFlow<MyNoteListViewState> = mutableViewState.asStateFlow()

    // 选择模式状态机
    private var selectMode = SelectMode.NORMAL

    // NORMAL 模式：跨分页持久化的已选 noteId Set
    private val selectedIds = mutableSetOf<String>()

    // DISABLE 模式：被取消的 noteId（全局）
    private val disabledIds = mutableSetOf<String>()

    // 是否已恢复过选择状态，防止重复恢复
    private var restored = false

    override fun createEvent(): MyNoteListEvent = MyNoteListEvent()

    override fun initialize() {
        // 数据流订阅，按状态分支处理
        viewModelScope.launch {
            // Each Loading state re-emits Loading, even if notes are already showing.
            dataFlow.filterIsInstance<DataState.Loading>().collect {
                mutableViewState.emit(MyNoteListViewState.Loading)
            }
        }
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                if (model == null) return@collect
                val newNotes = model.notes
                // Recomputing isSelected here carries earlier choices onto newly loaded notes. For
                // example, in DISABLE with disabledIds {b}, notes a, b, c come out as true, false,
                // true.
                val displayed = newNotes.map { note ->
                    note.copy(isSelected = isNoteSelected(note.noteId))
                }
                mutableNotes.emit(displayed)
                // Both checks must hold: if model.isEmpty is true but notes arrived, the state is
                // Normal.
                val newState = if (model.isEmpty && displayed.isEmpty()) {
                    MyNoteListViewState.Empty
                } else {
                    MyNoteListViewState.Normal
                }
                mutableViewState.emit(newState)
            }
        }
        viewModelScope.launch {
            dataFlow.error().collect {
                mutableViewState.emit(MyNoteListViewState.Error)
            }
        }

        // 全选切换事件
        event.modeEvents.onEach { mode ->
            when (mode) {
                // Only ALL and NORMAL act here; any other mode, such as DISABLE, falls to the
                // empty branch.
                SelectMode.ALL -> applySelectAll()
                SelectMode.NORMAL -> applyCancelAll()
                else -> {}
            }
        }.launchIn(viewModelScope)
    }

    /**
     * 当前选中计数
     * - NORMAL 模式：返回已选 noteId 数
     * - ALL 模式：返回 -1（全选）
     * - DISABLE 模式：返回被排除的 noteId 数
     */
    private fun selectedCount(): Int = when (selectMode) {
        // In DISABLE the number counts excluded notes, not picked ones, so the receiver can only
        // read it together with the mode.
        SelectMode.NORMAL -> selectedIds.size
        SelectMode.ALL -> -1       // 全选
        SelectMode.DISABLE -> disabledIds.size
    }

    /**
     * 获取最终已选 noteIds
     * - ALL 模式：从当前列表按顺序取前 5 个 noteId
     * - DISABLE 模式：从当前列表按顺序取前 5 个未被排除的 noteId
     * - NORMAL 模式：返回 selectedIds 前 5 个
     */
    fun selectedNoteIds(): List<String> {
        return when (selectMode) {
            // mutableSetOf keeps insertion order, so this yields the first five ids picked.
            SelectMode.NORMAL -> selectedIds.take(5).toList()
            SelectMode.ALL -> {
                // 从当前列表中取前 5 个
                mutableNotes.value
                    .take(5)
                    .map { it.noteId }
            }
            // For example, notes a to g with disabledIds {b} give a, c, d, e, f.
            SelectMode.DISABLE -> {
                // 从当前列表中取前 5 个未被排除的
                mutableNotes.value
                    .filter { it.noteId !in disabledIds }
                    .take(5)
                    .map { it.noteId }
            }
        }
    }

    /**
     * 当前模式下记录的 noteId 列表
     * - NORMAL 模式：返回 selectedIds.toList()
     * - ALL 模式：返回空
     * - DISABLE 模式：返回 disabledIds.toList()
     */
    fun selectedIdList(): List<String> = when (selectMode) {
        SelectMode.NORMAL -> selectedIds.toList()
        // ALL records no ids, so callers must pair this list with currentSelectMode.
        SelectMode.ALL -> emptyList()
        SelectMode.DISABLE -> disabledIds.toList()
    }

    fun currentSelectMode(): SelectMode = selectMode

    /**
     * 判断笔记在当前模式下是否选中
     */
    private fun isNoteSelected(noteId: String): Boolean = when (selectMode) {
        SelectMode.NORMAL -> noteId in selectedIds
        SelectMode.ALL -> true
        SelectMode.DISABLE -> noteId !in disabledIds
    }

    /**
     * 恢复选择状态
     */
    suspend fun restoreSelectState(mode: SelectMode, ids: List<String>) {
        // Only the first call applies; later calls return at once, even with different arguments.
        if (restored) return  // 防止重复恢复
        restored = true  // 标记已恢复
        selectMode = mode
        when (mode) {
            SelectMode.NORMAL -> {
                selectedIds.clear()
                selectedIds.addAll(ids)
            }
            // ALL clears both sets, because no ids are needed to describe it.
            SelectMode.ALL -> {
                selectedIds.clear()
                disabledIds.clear()
            }
            SelectMode.DISABLE -> {
                disabledIds.clear()
                disabledIds.addAll(ids)
            }
        }
        // 重新映射当前页数据，更新 selected 状态
        val remappedNotes = mutableNotes.value.map { note ->
            note.copy(isSelected = isNoteSelected(note.noteId))
        }
        // Restore can arrive after a page has already loaded, so the loaded cards are remapped to
        // match the new mode.
        mutableNotes.emit(remappedNotes)
        // 通知 index 更新计数
        event.indexEvents.emit(selectedCount())
    }

    /**
     * 触发加载更多
     */
    fun emitLoadMore() {
        // emit suspends, so it runs in a coroutine and the caller does not wait for it.
        viewModelScope.launch {
            event.clickEvents.emit(Unit)
        }
    }

    /**
     * 处理单条笔记选中状态变化
     */
    fun handleNoteSelectChanged(noteId: String, isSelected: Boolean) {
        viewModelScope.launch {
            when (selectMode) {
                SelectMode.NORMAL -> {
                    if (isSelected) {
                        selectedIds.add(noteId)
                    } else {
                        selectedIds.remove(noteId)
                    }
                }
                // In ALL, picking a note again changes nothing. Unpicking one switches to DISABLE
                // with that note as the only exclusion.
                SelectMode.ALL -> {
                    if (!isSelected) {
                        // 取消选中 → 进入 DISABLE 模式
                        disabledIds.add(noteId)
                        selectMode = SelectMode.DISABLE
                    }
                }
                SelectMode.DISABLE -> {
                    if (!isSelected) {
                        disabledIds.add(noteId)
                    } else {
                        disabledIds.remove(noteId)
                        // Once every excluded note is picked again, the mode returns to ALL, so
                        // the count goes back to -1.
                        if (disabledIds.isEmpty()) {
                            selectMode = SelectMode.ALL
                        }
                    }
                }
            }

            // 2. 更新受影响卡片的 isSelected，trigger list emit
            val updated = mutableNotes.value.map { note ->
                if (note.noteId == noteId) note.copy(isSelected = isSelected) else note
            }
            // Only the toggled card changes, and it takes the passed isSelected value as given
            // rather than a recomputed one.
            mutableNotes.emit(updated)

            // 3. 通知 Index 更新数字
            event.indexEvents.emit(selectedCount())
        }
    }

    private suspend fun applyCancelAll() {
        // Resets to NORMAL with both sets empty, so every card is unpicked and the count is 0.
        selectMode = SelectMode.NORMAL
        selectedIds.clear()
        disabledIds.clear()
        val cleared = mutableNotes.value.map { it.copy(isSelected = false) }
        mutableNotes.emit(cleared)
        event.indexEvents.emit(0)
    }

    private suspend fun applySelectAll() {
        // Both sets are cleared, so a later unpick starts DISABLE with only that one note
        // excluded.
        selectMode = SelectMode.ALL
        selectedIds.clear()
        disabledIds.clear()
        val allSelected = mutableNotes.value.map { it.copy(isSelected = true) }
        mutableNotes.emit(allSelected)
        // selectedCount returns -1 here, because the mode was set to ALL first.
        event.indexEvents.emit(selectedCount())
    }

    override fun dispose() {}
}
