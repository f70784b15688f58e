/*
 * Tracks which history notes are selected and mirrors that choice into note card flows for the
 * list UI. Selection has three modes: NORMAL holds an explicit set of chosen ids, ALL selects
 * everything, and DISABLE means everything except an exclusion set, so selecting all never needs
 * every id to be known. Data states from dataFlow drive viewState and rebuild the cards with their
 * selected flag. User toggles, select-all or cancel requests from event.selectModeFlow, and a
 * one-time restore each update the mode and sets before re-emitting the cards and the new count on
 * event.countFlow.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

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
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

open class HistoryNoteListViewModel : IViewModel<HistoryNoteListModel, HistoryNoteListEvent>() {

    private val mutableNoteCards = MutableStateFlow<List<NoteCardModel>>(emptyList())
    private val mutableViewState = MutableStateFlow<HistoryNoteListViewState>(HistoryNoteListViewState.Loading)

    val noteCards: StateFlow<List<NoteCardModel>> = mutableNoteCards.asStateFlow()
    val viewState: StateFlow<HistoryNoteListViewState> = mutableViewState.asStateFlow()

    var selectMode = SelectMode.NORMAL
        private set
    private val _selectedNoteIds = mutableSetOf<String>()
    private val _disabledNoteIds = mutableSetOf<String>()
    /**
     * The meaning depends on selectMode: in DISABLE these are the excluded ids, and in ALL the
     * list is empty. Callers must read selectMode to interpret it.
     */
    val selectedNoteIds: List<String>
        get() = when (selectMode) {
            SelectMode.NORMAL -> _selectedNoteIds.toList()
            SelectMode.ALL -> emptyList()
            SelectMode.DISABLE -> _disabledNoteIds.toList()
        }
    /**
     * Guards restoreSelectState so only its first call takes effect.
     */
    private var selectStateRestored = false

    /**
     * Gives up to five ids for a preview. In ALL and DISABLE they come from the loaded cards in
     * list order, so notes not yet loaded cannot appear. In NORMAL they follow insertion order,
     * because mutableSetOf keeps insertion order.
     */
    val previewNoteIds: List<String>
        get() = when (selectMode) {
            SelectMode.NORMAL -> _selectedNoteIds.take(5)
            SelectMode.ALL -> mutableNoteCards.value.take(5).map { it.noteId }
            SelectMode.DISABLE -> mutableNoteCards.value
                .filter { it.noteId !in _disabledNoteIds }
                .take(5)
                .map { it.noteId }
        }

    fun isNoteSelected(noteId: String): Boolean {
        return when (selectMode) {
            SelectMode.NORMAL -> noteId in _selectedNoteIds
            SelectMode.ALL -> true
            SelectMode.DISABLE -> noteId !in _disabledNoteIds
        }
    }

    suspend fun restoreSelectState(mode: SelectMode, ids: List<String>) {
        // A later restore is ignored, so it cannot overwrite selections made after the first one.
        if (selectStateRestored) return
        selectStateRestored = true
        selectMode = mode
        when (mode) {
            SelectMode.NORMAL -> {
                _selectedNoteIds.clear()
                _selectedNoteIds.addAll(ids)
            }

            // ALL keeps no ids, so the ids passed in are dropped.
            SelectMode.ALL -> {
                _selectedNoteIds.clear()
                _disabledNoteIds.clear()
            }

            SelectMode.DISABLE -> {
                _disabledNoteIds.clear()
                _disabledNoteIds.addAll(ids)
            }
        }
        // 更新卡片选中状态
        mutableNoteCards.emit(mutableNoteCards.value.map {
            it.copy(isSelected = isNoteSelected(it.noteId))
        })
        event.countFlow.emit(getSelectedCount())
    }

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.filterIsInstance<DataState.Loading>()
                .collect {
                    mutableViewState.emit(HistoryNoteListViewState.Loading)
                }
        }

        viewModelScope.launch {
            // Each successful model rebuilds every card's flag through isNoteSelected, so newly
            // loaded pages follow the current mode. In ALL, for example, they arrive already
            // checked.
            dataFlow.success()
                .collect { dataModel ->
                    if (dataModel != null) {
                        val noteCards = dataModel.notes.map {
                            it.copy(isSelected = isNoteSelected(it.noteId))
                        }
                        mutableNoteCards.emit(noteCards)
                        mutableViewState.emit(
                            if (dataModel.isEmpty && noteCards.isEmpty()) {
                                HistoryNoteListViewState.Empty
                            } else {
                                HistoryNoteListViewState.Normal
                            }
                        )
                    }
                }
        }

        viewModelScope.launch {
            dataFlow.error()
                .collect {
                    mutableViewState.emit(HistoryNoteListViewState.Error)
                }
        }

        // mapLatest cancels an apply still running when a newer mode arrives. DISABLE is ignored
        // here because it is only entered through card toggles.
        event.selectModeFlow
            .mapLatest {
                when (it) {
                    SelectMode.ALL -> applySelectAll()
                    SelectMode.NORMAL -> applyCancelAll()
                    else -> {}
                }
            }
            .launchIn(viewModelScope)
    }

    override fun dispose() {

    }

    override fun createEvent(): HistoryNoteListEvent {
        return HistoryNoteListEvent()
    }

    suspend fun applyCancelAll() {
        selectMode = SelectMode.NORMAL
        _selectedNoteIds.clear()
        _disabledNoteIds.clear()
        mutableNoteCards.emit(mutableNoteCards.value.map {
            it.copy(isSelected = false)
        })
        event.countFlow.emit(0)
    }

    suspend fun applySelectAll() {
        selectMode = SelectMode.ALL
        _selectedNoteIds.clear()
        _disabledNoteIds.clear()
        mutableNoteCards.emit(mutableNoteCards.value.map {
            it.copy(isSelected = true)
        })
        event.countFlow.emit(getSelectedCount())
    }

    fun getSelectedCount(): Int {
        return when (selectMode) {
            SelectMode.NORMAL -> _selectedNoteIds.size
            // Listeners of countFlow must treat -1 as everything selected, not as a count.
            SelectMode.ALL -> -1 // 全选
            SelectMode.DISABLE -> _disabledNoteIds.size
        }
    }

    /**
     * The sets change inside a launched coroutine, so reading the selection right after this call
     * may still show the old state. Example: in ALL, unchecking "a" moves to DISABLE with {a} and
     * emits 1. Rechecking "a" empties that set, so the mode returns to ALL and -1 is emitted.
     * Checking a card while in ALL changes no set.
     */
    fun handleNoteSelectChanged(noteId: String, isSelected: Boolean) {
        viewModelScope.launch {
            when (selectMode) {
                SelectMode.NORMAL -> {
                    if (isSelected) {
                        _selectedNoteIds.add(noteId)
                    } else {
                        _selectedNoteIds.remove(noteId)
                    }
                }

                SelectMode.ALL -> {
                    if (!isSelected) {
                        _disabledNoteIds.add(noteId)
                        selectMode = SelectMode.DISABLE
                    }
                }

                SelectMode.DISABLE -> {
                    if (!isSelected) {
                        _disabledNoteIds.add(noteId)
                    } else {
                        _disabledNoteIds.remove(noteId)
                        if (_disabledNoteIds.isEmpty()) {
                            selectMode = SelectMode.ALL
                        }
                    }
                }
            }

            // Only the toggled card changes, and the other cards keep their current flags.
            mutableNoteCards.emit(mutableNoteCards.value.map {
                if (it.noteId == noteId) {
                    it.copy(isSelected = isSelected)
                } else {
                    it
                }
            })

            event.countFlow.emit(getSelectedCount())
        }
    }

    /**
     * Only signals a refresh request. New pages come back through dataFlow, where the success
     * collector rebuilds all cards.
     */
    fun emitLoadMore() {
        viewModelScope.launch {
            event.refreshFlow.emit(Unit)
        }
    }
}
