/*
 * Forwards each emitted Boolean to the input view model, wrapped as a god-camera match-send UI
 * state.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.ui.state.InputUiState
import kotlinx.coroutines.flow.FlowCollector

internal class MatchSendCollector(
    private val activity: MainActivity2
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.inputViewModel.updateUiState(InputUiState.GodCameraMatchSendEvent(value))
    }
}
