/*
 * Keeps the input bar's UI state in one state flow that changes only through dispatch. On
 * initialize it collects the root model's data into a RootModelCollector bound to this view model.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dots.DotsPageRootModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Input bar state: every [InputBarAction] goes through [InputBarReducer]; the page type of the
 * root model is forwarded to [NordaDorInputBarEvent.contentTypeFlow].
 */
class NordaDorInputBarViewModel : IViewModel<DotsPageRootModel, NordaDorInputBarEvent>() {

    private val mutableUiState = MutableStateFlow(InputUiState())
    val uiState: StateFlow<InputUiState> = mutableUiState.asStateFlow()

    fun dispatch(action: InputBarAction) {
        // update can rerun the reducer when the state changes at the same moment, so reduce must
        // depend only on the state and the action.
        mutableUiState.update { InputBarReducer.reduce(it, action) }
    }

    override fun createEvent(): NordaDorInputBarEvent = NordaDorInputBarEvent()

    override fun initialize() {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared and dispose
        // has nothing to undo.
        viewModelScope.launch { dataFlow.success().collect(RootModelCollector(this@NordaDorInputBarViewModel)) }
    }

    override fun dispose() {}
}
