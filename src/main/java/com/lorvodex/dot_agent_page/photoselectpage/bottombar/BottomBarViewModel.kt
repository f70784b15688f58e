/*
 * Keeps the bottom bar's current model and turns button clicks into events. initialize() copies
 * each non-null value from dataFlow.success() into the state flow that the element draws. Each
 * click method checks the selected count again before it emits, so events fire only while at least
 * one item is selected.
 */
package com.lorvodex.dot_agent_page.photoselectpage.bottombar

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BottomBarViewModel : IViewModel<BottomBarModel, BottomBarEvent>() {

    private val _modelState = MutableStateFlow(BottomBarModel())
    val modelState: StateFlow<BottomBarModel> = _modelState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                if (it != null) {
                    _modelState.emit(it)
                }
            }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): BottomBarEvent {
        return BottomBarEvent()
    }

    fun emitPreviewClick() {
        // A zero or negative count both mean nothing is selected, so the click is dropped without
        // launching.
        if (_modelState.value.selectedCount <= 0) return
        viewModelScope.launch {
            event.previewFlow.emit(Unit)
        }
    }

    fun emitConfirmClick() {
        if (_modelState.value.selectedCount <= 0) return
        viewModelScope.launch {
            event.confirmFlow.emit(Unit)
        }
    }
}
