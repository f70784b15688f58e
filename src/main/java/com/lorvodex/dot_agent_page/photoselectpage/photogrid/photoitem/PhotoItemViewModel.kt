/*
 * Keeps the latest successful item model from dataFlow in a state flow, starting once initialize
 * runs. Click calls re-emit that model's photo on the event's flows.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PhotoItemViewModel : IViewModel<PhotoItemModel, PhotoItemEvent>() {
    private val mutableModel = MutableStateFlow<PhotoItemModel?>(null)
    val model: StateFlow<PhotoItemModel?> = mutableModel.asStateFlow()

    override fun createEvent(): PhotoItemEvent = PhotoItemEvent()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect { mutableModel.emit(it) }
        }
    }

    override fun dispose() {}

    fun emitItemClick() {
        // Until the first successful model arrives, the value is null and the click is silently
        // dropped.
        val model = mutableModel.value ?: return
        viewModelScope.launch {
            event.selectEvents.emit(model.photo)
        }
    }

    /**
     * Emits on disabledEvents, the flow the binder forwards to its checkbox callback.
     */
    fun emitCheckboxClick() {
        val model = mutableModel.value ?: return
        viewModelScope.launch {
            event.disabledEvents.emit(model.photo)
        }
    }
}
