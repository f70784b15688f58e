/*
 * Copies successful dataFlow values into a nullable StateFlow for the element and turns click
 * calls into TopBarEvent emissions.
 */
package com.lorvodex.dot_agent_page.photoselectpage.topbar

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TopBarViewModel : IViewModel<TopBarModel, TopBarEvent>() {
    /**
     * Starts null, so state stays empty until initialize collects a first successful value.
     */
    private val _mutableState: MutableStateFlow<TopBarModel?> = MutableStateFlow(null)
    val state: StateFlow<TopBarModel?> = _mutableState.asStateFlow()

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                // StateFlow drops a model equal to the current one, so identical values cause no
                // redraw.
                _mutableState.emit(it)
            }
        }
    }

    override fun dispose() {}

    override fun createEvent(): TopBarEvent = TopBarEvent()

    /** 触发关闭按钮点击事件 */
    fun emitCloseClick() {
        // Launching lets the suspending emit wait on collectors without blocking the click
        // handler.
        viewModelScope.launch {
            event.closeClickFlow.emit(Unit)
        }
    }

    /** 触发标题点击事件 */
    fun emitTitleClick() {
        viewModelScope.launch {
            event.titleClickFlow.emit(Unit)
        }
    }
}
