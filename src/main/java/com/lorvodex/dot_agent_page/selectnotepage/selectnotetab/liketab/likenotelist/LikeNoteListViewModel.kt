/*
 * Tracks which liked notes are selected on a list screen, combining incoming data states with a
 * three-mode selection scheme. initialize subscribes to the inherited dataFlow for its loading,
 * success and error states, and to selectModeEvent, turning them into notes and viewState.
 * Selection is held as explicit picks in NORMAL, everything in ALL, or everything minus exclusions
 * in DISABLE, and isSelected re-derives each card's flag from that. Each selection change re-emits
 * notes and posts a count to positionEvent, which is -1 in ALL mode.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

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

class LikeNoteListViewModel : IViewModel<LikeNoteListModel, LikeNoteListEvent>() {

    private val mutableNotes = MutableStateFlow<List<NoteCardModel>>(emptyList())
    val notes: StateFlow<List<NoteCardModel>> = mutableNotes.asStateFlow()

    /**
     * The mode decides which set is read: only selectedIds in NORMAL, only disabledIds in DISABLE,
     * and neither in ALL.
     */
    private var selectMode: SelectMode = SelectMode.NORMAL
    private val selectedIds = mutableSetOf<String>()
    private val disabledIds = mutableSetOf<String>()
    /**
     * Set by the first restoreSelectState call, so any later restore is ignored.
     */
    private var loaded = false

    private val mutableViewState = MutableStateFlow<LikeNoteListViewState>(LikeNoteListViewState.Loading)
    val viewState: StateFlow<LikeNoteListViewState> = mutableViewState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.filterIsInstance<DataState.Loading>().collect {
                mutableViewState.emit(LikeNoteListViewState.Loading)
            }
        }

        viewModelScope.launch {
            dataFlow.success().collect { data ->
                data ?: return@collect
                // Flags are recomputed from the current mode instead of kept from the incoming
                // cards, so selections survive a reload or appended page; for example, in DISABLE
                // with disabledIds = {b}, incoming cards a and b become true and false.
                val noteModels = data.notes.map { note ->
                    note.copy(isSelected = isSelected(note.noteId))
                }
                mutableNotes.emit(noteModels)
                mutableViewState.emit(
                    if (data.isEmpty && noteModels.isEmpty()) {
                        LikeNoteListViewState.Empty
                    } else {
                        LikeNoteListViewState.Normal
                    }
                )
            }
        }

        viewModelScope.launch {
            dataFlow.error().collect {
                mutableViewState.emit(LikeNoteListViewState.Error)
            }
        }

        event.selectModeEvent
            .onEach { mode ->
                when (mode) {
                    SelectMode.ALL -> applySelectAll()
                    SelectMode.NORMAL -> applyCancelAll()
                    else -> {}
                }
            }
            .launchIn(viewModelScope)
    }

    override fun createEvent(): LikeNoteListEvent = LikeNoteListEvent()

    fun currentSelectMode(): SelectMode = selectMode

    /** 恢复选择状态，仅生效一次。 */
    suspend fun restoreSelectState(mode: SelectMode, ids: List<String>) {
        if (loaded) return
        loaded = true
        selectMode = mode
        when (mode) {
            SelectMode.NORMAL -> { selectedIds.clear(); selectedIds.addAll(ids) }
            SelectMode.ALL -> { selectedIds.clear(); disabledIds.clear() }
            SelectMode.DISABLE -> { disabledIds.clear(); disabledIds.addAll(ids) }
        }
        // Cards already loaded before the restore are re-flagged here; cards arriving later get
        // their flags in the success collector.
        val updated = mutableNotes.value.map { it.copy(isSelected = isSelected(it.noteId)) }
        mutableNotes.emit(updated)
        event.positionEvent.emit(getSelectedCount())
    }

    private fun isSelected(noteId: String): Boolean = when (selectMode) {
        SelectMode.ALL     -> true
        SelectMode.NORMAL  -> noteId in selectedIds
        SelectMode.DISABLE -> noteId !in disabledIds
    }

    fun getSelectedPreviewIds(): List<String> = when (selectMode) {
        SelectMode.NORMAL  -> selectedIds.take(5)
        // ALL and DISABLE previews draw only from cards already loaded into notes.
        SelectMode.ALL     -> mutableNotes.value.take(5).map { it.noteId }
        SelectMode.DISABLE -> mutableNotes.value.filter { it.noteId !in disabledIds }.take(5).map { it.noteId }
    }

    /** NORMAL 返回已选 id，ALL 返回空列表，DISABLE 返回被排除的 id。 */
    fun getSelectedNoteIds(): List<String> = when (selectMode) {
        SelectMode.NORMAL  -> selectedIds.toList()
        SelectMode.ALL     -> emptyList()
        SelectMode.DISABLE -> disabledIds.toList()
    }

    /**
     * Loading more is delegated by signalling refreshEvent; this view model fetches nothing
     * itself.
     */
    fun emitLoadMore() {
        viewModelScope.launch {
            event.refreshEvent.emit(Unit)
        }
    }

    fun handleNoteSelectChanged(noteId: String, selected: Boolean) {
        viewModelScope.launch {
            when (selectMode) {
                SelectMode.NORMAL -> {
                    if (selected) selectedIds.add(noteId) else selectedIds.remove(noteId)
                }
                // Selecting while in ALL changes nothing; deselecting switches to DISABLE with
                // that single note excluded, e.g. deselecting x gives disabledIds = {x} and a
                // posted count of 1.
                SelectMode.ALL -> {
                    if (!selected) {
                        disabledIds.add(noteId)
                        selectMode = SelectMode.DISABLE
                    }
                }
                SelectMode.DISABLE -> {
                    if (!selected) disabledIds.add(noteId)
                    else {
                        disabledIds.remove(noteId)
                        // Re-selecting the last excluded note returns to ALL, so the posted count
                        // goes back to -1.
                        if (disabledIds.isEmpty()) selectMode = SelectMode.ALL
                    }
                }
            }
            // Only the touched card changes, and it takes the caller's selected value rather than
            // one recomputed by isSelected.
            val updated = mutableNotes.value.map { card ->
                if (card.noteId == noteId) card.copy(isSelected = selected) else card
            }
            mutableNotes.emit(updated)
            event.positionEvent.emit(getSelectedCount())
        }
    }

    private suspend fun applyCancelAll() {
        selectMode = SelectMode.NORMAL
        selectedIds.clear()
        disabledIds.clear()
        val updated = mutableNotes.value.map { it.copy(isSelected = false) }
        mutableNotes.emit(updated)
        // Zero is posted directly because both sets were just cleared.
        event.positionEvent.emit(0)
    }

    private suspend fun applySelectAll() {
        selectMode = SelectMode.ALL
        selectedIds.clear()
        disabledIds.clear()
        val updated = mutableNotes.value.map { it.copy(isSelected = true) }
        mutableNotes.emit(updated)
        event.positionEvent.emit(getSelectedCount())
    }

    /** ALL 模式下返回 -1；DISABLE 模式下返回被排除的数量。 */
    private fun getSelectedCount(): Int = when (selectMode) {
        // The same Int means different things per mode, so consumers of positionEvent need
        // currentSelectMode to interpret it.
        SelectMode.NORMAL  -> selectedIds.size
        SelectMode.ALL     -> -1
        SelectMode.DISABLE -> disabledIds.size
    }

    /**
     * Nothing to release here; the collectors launched in initialize run in viewModelScope.
     */
    override fun dispose() = Unit
}
