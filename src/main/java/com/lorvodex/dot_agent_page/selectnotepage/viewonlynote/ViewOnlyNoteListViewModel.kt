/*
 * Derives two UI streams for a read-only note list from the inherited dataFlow: the note cards and
 * a view state. initialize launches three collectors in viewModelScope that handle loading,
 * success and error values. Each collector writes only to the private MutableStateFlows, while
 * observers get read-only StateFlows. The view state starts as Loading.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.error
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ViewOnlyNoteListViewModel : IViewModel<ViewOnlyNoteListModel, ViewOnlyNoteListEvent>() {

    private val _notes = MutableStateFlow<List<NoteCardModel>>(emptyList())
    val notesFlow = _notes.asStateFlow()
    private val _viewState = MutableStateFlow<ViewOnlyNoteListViewState>(ViewOnlyNoteListViewState.Loading)
    val viewStateFlow = _viewState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.collect { state ->
                if (state is DataState.Loading) {
                    _viewState.emit(ViewOnlyNoteListViewState.Loading)
                }
            }
        }
        viewModelScope.launch {
            dataFlow.success().collect { model ->
                model ?: return@collect
                val notes = model.notes
                _notes.emit(notes)
                // An empty list maps to Empty and any other list to Normal: zero notes gives
                // Empty, three notes give Normal.
                _viewState.emit(
                    if (notes.isEmpty()) {
                        ViewOnlyNoteListViewState.Empty
                    } else {
                        ViewOnlyNoteListViewState.Normal
                    }
                )
            }
        }
        viewModelScope.launch {
            // Each error value sets the view state to Error, while the notes flow keeps its last
            // list.
            dataFlow.error().collect {
                _viewState.emit(ViewOnlyNoteListViewState.Error)
            }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): ViewOnlyNoteListEvent {
        return ViewOnlyNoteListEvent()
    }
}
