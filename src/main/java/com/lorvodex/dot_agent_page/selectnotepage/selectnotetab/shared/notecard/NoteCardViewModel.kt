/*
 * Copies each successful value of the inherited dataFlow into a StateFlow, which stays null until
 * the first model arrives.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NoteCardViewModel : IViewModel<NoteCardModel, NoteCardEvent>() {

    private val _state = MutableStateFlow<NoteCardModel?>(null)
    val state: StateFlow<NoteCardModel?> = _state.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            // The collection lives in viewModelScope, so it ends when the view model is cleared.
            dataFlow.success().collect { model ->
                _state.emit(model)
            }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): NoteCardEvent = NoteCardEvent()
}
