/*
 * Republishes incoming message data as a read-only state flow. Once initialize runs, each value
 * that passes dataFlow's success() is emitted into mutableMessage, so observers of message see
 * null until the first such value arrives.
 */
package com.lorvodex.dot_agent_page.agent.content.message.location

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DotsLocationPermissionHintViewModel: IViewModel<DotsLocationPermissionHintMessage, DotsLocationPermissionHintEvent>() {
    private val mutableMessage = MutableStateFlow<DotsLocationPermissionHintMessage?>(null)
    val message: StateFlow<DotsLocationPermissionHintMessage?> = mutableMessage.asStateFlow()

    override fun createEvent() = DotsLocationPermissionHintEvent()

    override fun initialize() {
        // The collection lives in viewModelScope, so it ends when that scope is cancelled; dispose
        // adds no cleanup of its own.
        viewModelScope.launch {
            dataFlow
                .success()
                .collect { message ->
                    mutableMessage.emit(message)
                }
        }
    }

    override fun dispose() {
    }
}
