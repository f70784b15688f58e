/*
 * Keeps the tip's latest model and turns button clicks into select-more events. The state leaves
 * its initial null only once initialize runs, because initialize is the only place that copies
 * each successful data-flow result into it.
 */
package com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PartialPermissionTipViewModel : IViewModel<PartialPermissionTipModel, PartialPermissionTipEvent>() {

    // Null until the data flow delivers its first successful model
    private val modelState = MutableStateFlow<PartialPermissionTipModel?>(null)
    val modelFlow: StateFlow<PartialPermissionTipModel?> = modelState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                modelState.emit(it)
            }
        }
    }

    override fun dispose() {

    }

    override fun createEvent(): PartialPermissionTipEvent = PartialPermissionTipEvent()

    fun emitSelectMoreClick() {
        viewModelScope.launch {
            // The shared flow has no replay or buffer, so this emit waits for current collectors,
            // and a click is dropped if nothing is collecting.
            event.selectMoreFlow.emit(Unit)
        }
    }
}
